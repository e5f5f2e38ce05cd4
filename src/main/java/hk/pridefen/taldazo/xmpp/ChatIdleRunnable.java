/*
 * A Runnable tied to one chat activity whose run method performs no work.
 */
package hk.pridefen.taldazo.xmpp;

class ChatIdleRunnable implements Runnable {
    final ChatActivity activity;

    ChatIdleRunnable(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
    }
}
