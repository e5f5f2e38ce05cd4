/*
 * Saves the invite activity's current user info through AccountStore; ContactInviteTask runs it on
 * a separate thread after changing the referee.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.data.AccountStore;

class ContactInviteRefresher implements Runnable {
    final ContactInviteTask task;

    ContactInviteRefresher(ContactInviteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AccountStore.saveAccount(this.task.activity, this.task.activity.userInfo,
                false);
    }
}
