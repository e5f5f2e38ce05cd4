/*
 * Deletes one stored message by its id, passing the activity's groupChat flag, the message's group
 * id, the local user id and contactNumber to ChatStore.deleteMessage.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class SendMessageRunnable implements Runnable {
    final ChatActivity activity;
    final XmppMessage message;

    SendMessageRunnable(ChatActivity owner, XmppMessage msg) {
        activity = owner;
        message = msg;
    }

    @Override
    public void run() {
        ChatStore.deleteMessage(activity, message.getId(), activity.groupChat,
            message.getGroupId(), activity.localUserId, activity.contactNumber);
    }
}
