/*
 * Clears the unread count that ChatStore keeps for the given index; being a Runnable, this store
 * write can run on a thread other than the caller's.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.contacts.ChatStore;

class IMTabTask implements Runnable {
    final IMTabActivity activity;
    final int index;

    IMTabTask(IMTabActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        ChatStore.clearUnreadCount(activity, index);
    }
}
