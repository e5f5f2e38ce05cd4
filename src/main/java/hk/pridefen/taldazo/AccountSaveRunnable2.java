/*
 * Wraps one AccountStore.saveAccount call for the given login activity and account, with the flag
 * set to true, in a Runnable so the save can be posted or run on another thread.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.data.AccountStore;
import hk.pridefen.taldazo.model.AccountInfo;

class AccountSaveRunnable2 implements Runnable {
    final LoginActivity activity;
    final AccountInfo accountInfo;

    AccountSaveRunnable2(LoginActivity activity, AccountInfo accountInfo) {
        this.activity = activity;
        this.accountInfo = accountInfo;
    }

    @Override
    public void run() {
        AccountStore.saveAccount(activity, accountInfo, true);
    }

}
