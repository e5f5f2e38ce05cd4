/*
 * Background login attempt started by ServiceKeepAliveHandler. It acts only when
 * registrationManager is neither logging in nor logged in. It logs in with the session account's
 * code and password, then disconnects if the failure was an authentication error.
 */
package hk.pridefen.taldazo;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.model.AccountInfo;

class ReconnectRunnable implements Runnable{
	ReconnectRunnable(ServiceKeepAliveHandler handler, TaldaZoService service) {
		this.handler = handler;
		this.service = service;
	}

	final ServiceKeepAliveHandler handler;
	final TaldaZoService service;

	@Override
	public void run() {
		if (!service.registrationManager.isLoggingIn()
				&& !service.registrationManager.isLoggedIn()
				) {
			boolean passwordError = false;
			try {
				AccountInfo account = UserSession
						.getAccount(service.configuration);
				// An account without a password triggers no login attempt.
				if (account.getPassword() != null) {
					service.registrationManager.login(
							account.getCode(),
							account.getPassword());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("SMACK",
						e.getMessage(), e);
				// A failure counts as a password error only when it is an org.b.a.aq whose message
				// starts with "Authentication failed"; other failures leave the connection alone.
				if (e instanceof org.b.a.aq) {
					final org.b.a.aq xmppe = (org.b.a.aq) e;
					if (xmppe.getMessage()
							.startsWith(
									"Authentication failed")) {
						passwordError = true;
					}
				}
			}
			// Runs outside the try, so the disconnect happens after the logging above.
			if (passwordError) {
				service.registrationManager.disconnect();
			}
		}
	}
}
