/*
 * Runnable that saves the activity's balance manager through AccountStore, passing false as the
 * flag, each time it runs.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.data.AccountStore;

class DialerRefreshRunnable implements Runnable {

    final DialerTabActivity activity;

    DialerRefreshRunnable(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountStore.saveAccount(activity,
                activity.balanceManager, false);
    }
}
