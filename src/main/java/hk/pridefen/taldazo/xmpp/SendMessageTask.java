package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

/**
 * Sends one message over HTTP, stores it with the outcome and tells the screen under code (11 text,
 * 44 photo, 55 voice). A message stored before (a resend) replaces its stored copy.
 */
class SendMessageTask implements Runnable {
    final ChatActivity activity;
    final int code;
    final XmppMessage message;

    SendMessageTask(ChatActivity owner, int code, XmppMessage msg) {
        activity = owner;
        this.code = code;
        message = msg;
    }

    @Override
    public void run() {
        SendStatus status = SendStatus.FAILED;
        try {
            ServerResponse response = MessageNetUtils.sendNotification(activity, activity.settings, message);
            // returnCode 0 means the server took the message.
            if (response != null && response.getReturnCode() == 0) {
                message.setServerMessageId(response.getId());
                status = SendStatus.SENDED;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        message.setSendStatus(status);
        if (message.getId() != 0) {
            ChatStore.deleteMessage(activity, message.getId(), activity.groupChat,
                message.getGroupId(), activity.localUserId, activity.contactNumber);
        }
        if (activity.groupChat) {
            ChatStore.saveGroupMessage(activity, activity.localUserId, null, message,
                activity.contactNumber, activity.contactName);
        } else {
            ChatStore.saveRosterMessage(activity, activity.localUserId, null, message, 0,
                activity.contactName);
        }
        activity.uiHandler.obtainMessage(code, message).sendToTarget();
    }
}
