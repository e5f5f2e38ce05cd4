/*
 * Toggle button whose checked state mutes or unmutes the Linphone microphone. setMicMuted lets
 * outside code bring the button in line with the mic state.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import org.linphone.LinphoneManager;

public class MuteMicButton extends ToggleImageButton implements CheckedChangeHandler {


    public MuteMicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(ToggleImageButton button, boolean checked) {
        LinphoneManager.getLc().muteMic(checked);
    }

    public void setMicMuted(boolean isMuted) {
        // Calls setChecked only when the state differs, so a matching state causes no toggle.
        if (isMuted != isChecked()) {
            setChecked(isMuted);
        }
    }
}
