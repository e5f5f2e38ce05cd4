/*
 * Runnable that saves one group chat message for an account on whatever thread runs it.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;

import hk.pridefen.taldazo.xmpp.XmppMessage;

final class ImContactUpdateTask implements Runnable {
    final Context context;
    final String account;
    final String groupId;
    final XmppMessage message;
    final String groupCode;
    final String groupName;

    ImContactUpdateTask(Context context, String account, String groupId, XmppMessage message, String groupCode, String groupName) {
        this.context = context;
        this.account = account;
        this.groupId = groupId;
        this.message = message;
        this.groupCode = groupCode;
        this.groupName = groupName;
    }

    /**
     * Passes every captured value unchanged to ChatStore.saveGroupMessage.
     */
    @Override
    public void run() {
    	ChatStore.saveGroupMessage(this.context, this.account, this.groupId, this.message, this.groupCode, this.groupName);
    }
}
