/*
 * Marks the open conversation's stored messages as read, through the group or the one-to-one store
 * according to groupChat. MessageLoadTask starts it on a new thread after it publishes a loaded
 * page.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class MessageLoadFollowupRunnable implements Runnable {
    final MessageLoadTask task;

    MessageLoadFollowupRunnable(MessageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.groupChat) {
            ChatStore.markGroupMessagesRead(task.activity,
                task.activity.localUserId, task.activity.contactNumber);
        } else {
            ChatStore.markRosterMessagesRead(task.activity,
                task.activity.localUserId, task.activity.contactNumber);
        }
    }
}
