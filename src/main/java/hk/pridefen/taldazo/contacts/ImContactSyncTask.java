/*
 * Runnable that saves one chat message for a single peer on whatever thread runs it.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;

import hk.pridefen.taldazo.xmpp.XmppMessage;

final class ImContactSyncTask implements Runnable {
    final Context context;
    final String account;
    final String peer;
    final XmppMessage message;
    final int type;
    final String peerName;

    ImContactSyncTask(Context context, String account, String peer, XmppMessage message, int type, String peerName) {
        this.context = context;
        this.account = account;
        this.peer = peer;
        this.message = message;
        this.type = type;
        this.peerName = peerName;
    }

    /**
     * Passes every captured value unchanged to ChatStore.saveRosterMessage.
     */
    @Override
    public void run() {
    	ChatStore.saveRosterMessage(this.context, this.account, this.peer, this.message, this.type, this.peerName);
    }
}
