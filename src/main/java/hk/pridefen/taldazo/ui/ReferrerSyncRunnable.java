/*
 * Writes the updated account to AccountStore on whatever thread runs it, using the submitting
 * task's activity as context and passing false.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.data.AccountStore;

class ReferrerSyncRunnable implements Runnable {
    final ReferrerSubmitTask task;
    final AccountInfo syncInfo;

    ReferrerSyncRunnable(ReferrerSubmitTask task, AccountInfo syncInfo) {
        this.task = task;
        this.syncInfo = syncInfo;
    }

    @Override
    public void run() {
        AccountStore.saveAccount(task.activity, syncInfo, false);
    }
}
