/*
 * Runnable that asks the chat activity to fetch its contact information again through
 * getContactInfo.
 */
package hk.pridefen.taldazo.xmpp;

class ChatReloadRunnable implements Runnable {
    final ChatActivity activity;

    ChatReloadRunnable(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.getContactInfo();
    }
}
