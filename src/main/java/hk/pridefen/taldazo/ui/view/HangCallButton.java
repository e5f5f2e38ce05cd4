/*
 * Hang-up button that ends calls through the Linphone core and then notifies an optional external
 * listener. It ends every call if terminateAllCalls is set and otherwise only the current call.
 * The flag defaults to false.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;

public class HangCallButton extends ImageButton  implements View.OnClickListener {
    private boolean terminateAllCalls;
    private View.OnClickListener externalClickListener;

    public HangCallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LinphoneCore lc = LinphoneManager.getLc();
        if (terminateAllCalls) {
            lc.terminateAllCalls();
        } else {
            lc.terminateCall(lc.getCurrentCall());
        }
        if (externalClickListener != null){
            externalClickListener.onClick(v);
        }
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    public void setTerminateAllCalls(boolean terminateAll) {
        terminateAllCalls = terminateAll;
    }

}
