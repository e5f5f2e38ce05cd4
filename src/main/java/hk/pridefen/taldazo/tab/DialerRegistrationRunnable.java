/*
 * Runnable that shows or hides the dialer's registration tip for the registration state captured
 * when it was built. It changes view visibility, so it must run on the UI thread.
 */
package hk.pridefen.taldazo.tab;

import android.view.View;

import org.linphone.core.LinphoneCore;

class DialerRegistrationRunnable implements Runnable {

    final DialerTabActivity activity;
    final LinphoneCore.RegistrationState state;

    DialerRegistrationRunnable(DialerTabActivity activity,
                               LinphoneCore.RegistrationState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {

        // Only RegistrationOk hides the tip; every other state shows it.
        if (state == LinphoneCore.RegistrationState.RegistrationOk) {
            activity.registrationTipLayout.setVisibility(View.GONE);
        } else {
            activity.registrationTipLayout.setVisibility(View.VISIBLE);
        }

    }
}
