/*
 * Reads the unread count on whatever thread runs it and posts it, after 500 ms, as a what-2
 * message to the activity's handler, where ContactTabHandler shows it as a badge.
 */
package hk.pridefen.taldazo.tab;

import android.os.Message;

class ContactTabCountUpdater implements Runnable {
    final ContactTabActivity activity;
    
    ContactTabCountUpdater(ContactTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        int count = activity.getUnreadCount();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = count;
        activity.handler.sendMessageDelayed(msg, 500);
    }
}
