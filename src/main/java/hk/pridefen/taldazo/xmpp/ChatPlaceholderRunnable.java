/*
 * A Runnable tied to one chat activity whose run method performs no work.
 */
package hk.pridefen.taldazo.xmpp;

class ChatPlaceholderRunnable implements Runnable {
    final ChatActivity activity;

    ChatPlaceholderRunnable(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
    }
}
