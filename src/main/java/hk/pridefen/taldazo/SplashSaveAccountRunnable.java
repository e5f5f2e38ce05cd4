/*
 * Saves the account through AccountStore with the flag true, using the application context, then
 * installs the area database. The two steps run one after the other on the same thread.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.data.AccountStore;
import hk.pridefen.taldazo.data.PhoneAreaLookup;

class SplashSaveAccountRunnable implements Runnable {
	SplashSaveAccountRunnable(SplashActivity activity, AccountInfo account) {
		this.activity = activity;
		this.account = account;
    }

	final SplashActivity activity;
	final AccountInfo account;

	@Override
	public void run() {
		AccountStore.saveAccount(activity.getApplicationContext(), account, true);
		PhoneAreaLookup.installDatabase(activity.getApplicationContext());
	}
}
