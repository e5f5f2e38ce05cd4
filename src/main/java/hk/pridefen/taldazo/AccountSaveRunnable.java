/*
 * Wraps one account save so it can run on another thread: run passes the stored service and
 * account to AccountStore.saveAccount with the flag false.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.data.AccountStore;

class AccountSaveRunnable implements Runnable{
	AccountSaveRunnable(TaldaZoService service, AccountInfo account) {
		this.service = service;
		this.account = account;
	}

	final TaldaZoService service;
	final AccountInfo account;

	@Override
	public void run() {
		AccountStore.saveAccount(service, account, false);
	}
}
