/*
 * Dispatches the contact tab's handler messages by their what code: 0 starts a pull-down refresh,
 * 1 ends the list's refresh state, 2 shows arg1 as the unread badge, and
 * FetchSystemMessagesTask.MESSAGE_WHAT triggers a contact sync.
 */
package hk.pridefen.taldazo.tab;

import android.os.Handler;
import android.os.Message;

import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.task.FetchSystemMessagesTask;

class ContactTabHandler extends Handler {
    final ContactTabActivity activity;

    ContactTabHandler(ContactTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.onPullDownStart();
        }
        else if (msg.what == 1) {
            activity.listView.onRefreshComplete();
        }
        else if (msg.what == 2) {
            int count = msg.arg1;
            activity.showBadge(count);
            // MainActivity gets the count only when an instance exists; otherwise only this tab's
            // badge changes.
            if (MainActivity.isInstantiated()) {
                MainActivity.getInstance().showMessage(count);
            }
        }
        else if (msg.what == FetchSystemMessagesTask.MESSAGE_WHAT) {
            activity.syncContacts();
        }
    }
}
