/*
 * Marks the open conversation's stored messages as read for the local user and contactNumber,
 * using the group or the one-to-one store according to the activity's groupChat flag.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class ContactSyncRunnable implements Runnable {
    final ChatActivity activity;

    ContactSyncRunnable(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        try {
            if (activity.groupChat) {
                ChatStore.markGroupMessagesRead(activity, activity.localUserId,
                    activity.contactNumber);
            } else {
                ChatStore.markRosterMessagesRead(activity, activity.localUserId,
                    activity.contactNumber);
            }
        } catch (Exception ex) {
            // Any failure is only logged, so it does not propagate to the thread that runs this.
            ex.printStackTrace();
        }
    }
}
