/*
 * Holds the arguments of one registration-state callback (state, reason, code, message, details).
 * When run, it replays them as a single onRegistrationState call on the login activity.
 */
package hk.pridefen.taldazo;

import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

class RegistrationStateRunnable implements Runnable {
    final LoginActivity activity;
    final RegistrationReason reason;
    final LinphoneCore.RegistrationState state;
    final String message;
    final String details;
    final int code;

    /**
     * All fields are final, so each run passes exactly the values captured at construction.
     */
    RegistrationStateRunnable(LoginActivity activity,
            LinphoneCore.RegistrationState state, RegistrationReason reason,
            int code, String message, String details) {
        this.activity = activity;
        this.state = state;
        this.reason = reason;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public void run() {
        activity.onRegistrationState(state, reason, code, message, details);
    }

}
