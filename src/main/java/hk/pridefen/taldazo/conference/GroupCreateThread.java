/*
 * Background thread that saves a group chat message for the activity's user, stamped with the
 * current time in milliseconds. It passes the account, title and group key through to the chat
 * store.
 */
package hk.pridefen.taldazo.conference;

import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.xmpp.XmppMessage;

import java.util.Date;

class GroupCreateThread extends Thread {

    final GroupCreateDetailActivity activity;
    final XmppMessage account;
    final String title;
    final String groupKey;

    GroupCreateThread(final GroupCreateDetailActivity activity, 
                      final XmppMessage account,
                      final String title,
                      final String groupKey) {
        this.activity = activity;
        this.account = account;
        this.title = title;
        this.groupKey = groupKey;
    }

    @Override
    public void run() {
        // The timestamp is taken when run executes, not when the thread is constructed.
        ChatStore.saveGroupMessage(activity, activity.userName, 
                                   String.valueOf(new Date().getTime()), account, this.title, groupKey);
    }
}
