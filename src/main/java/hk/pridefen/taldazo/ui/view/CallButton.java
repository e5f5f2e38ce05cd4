/*
 * Image button that answers a pending incoming call or dials the number typed in its address
 * widget, using LinphoneManager. If no incoming call is pending, it dials the widget's text only
 * when that text is non-empty. A LinphoneCoreException ends the call and shows a toast. After all
 * of this, whatever the outcome, the optional external listener is notified.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

import org.linphone.DefaultAddressType;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCoreException;

public class CallButton extends ImageButton implements View.OnClickListener, AddressWidgetReceiver {


    private View.OnClickListener externalClickListener;
    private EditText addressWidget;

    /**
     * The button is its own click listener, so an outside setOnClickListener would replace the
     * calling logic. Extra handlers belong in setExternalClickListener.
     */
    public CallButton(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        setOnClickListener(this);
    }

    /**
     * Inserts the typed address into the unable-to-place-call message.
     */
    protected void showErrorToast() {
        String message = String.format(this.getResources().getString(R.string.unable_place_call),
                addressWidget.getText().toString());
        Toast.makeText(this.getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setWidgetEnabled(boolean value) {
        setEnabled(value);
    }

    /**
     * setAddressWidget must have been called before the first click, because the widget's text is
     * read directly.
     */
    public void onClick(View paramView) {
        try {
            if(!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                String advanceAddress = addressWidget.getText().toString();
                if (!TextUtils.isEmpty(advanceAddress)) {
                    DefaultAddressType address = new DefaultAddressType(advanceAddress, null);
                    LinphoneManager.getInstance().newOutgoingCall(address);
                }
            }
        } catch (LinphoneCoreException e) {
            LinphoneManager.getInstance().terminateCall();
            showErrorToast();
        }
        if (externalClickListener != null) {
            externalClickListener.onClick(paramView);
        }
    }

    @Override
    public void setAddressWidget(EditText editText) {
        this.addressWidget = editText;
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }


}
