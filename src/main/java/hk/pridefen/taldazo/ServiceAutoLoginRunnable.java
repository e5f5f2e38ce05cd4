/*
 * Makes one login attempt with the account that UserSession returns for the service configuration.
 * It skips when there is no account or no password, and it prints but swallows login exceptions.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.model.AccountInfo;

class ServiceAutoLoginRunnable implements Runnable{
	ServiceAutoLoginRunnable(TaldaZoService service) {
		this.service = service;
	}

	final TaldaZoService service;

	@Override
	public void run() {
		AccountInfo account = UserSession
				.getAccount(service.configuration);
		if (account == null
				|| account.getPassword() == null) {
			return;
		}
		try {
			service.registrationManager.login(
					account.getCode(),
					account.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
