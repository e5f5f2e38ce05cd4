/*
 * Callback for SIP registration changes, with reason, code, message and password, forwarded by
 * SipEventDispatcher.
 */
package hk.taldazo.sipstack.listener;

import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

public interface RegistrationListener {
    void onRegistrationChanged(LinphoneCore.RegistrationState state, RegistrationReason reason, int code, String message, String password);
}
