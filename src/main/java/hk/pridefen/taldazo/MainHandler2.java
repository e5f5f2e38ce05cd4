/*
 * Handler for call badges. Message 1 sets the missed-call badge text and shows the badge only for
 * positive counts. Message 2 passes the count to updateBadgeCount.
 * FetchSystemMessagesTask.MESSAGE_WHAT starts a new thread running SystemMessageRunnable.
 */
package hk.pridefen.taldazo;

import android.os.Handler;
import android.os.Message;

import hk.pridefen.taldazo.task.FetchSystemMessagesTask;

class MainHandler2 extends Handler {
    final MainActivity m;

    MainHandler2(MainActivity m) {
        super();
        this.m = m;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: refresh the call badge, 2: update the badge count
        if (msg.what == 1) {
            // For messages 1 and 2, msg.obj must be an Integer. A null obj throws when it is
            // unboxed.
            int missedCallCount = (Integer) msg.obj;
            // When callBadge is null, the count is read but nothing is updated.
            if (m.callBadge != null) {
                m.callBadge.setText(String.valueOf(missedCallCount));
                if (missedCallCount > 0)
                    m.callBadge.show();
                else
                    m.callBadge.hide();
            }
        } else if (msg.what == 2) {
            int pendingCallCount = (Integer) msg.obj;
            m.updateBadgeCount(pendingCallCount);
        } else if (msg.what == FetchSystemMessagesTask.MESSAGE_WHAT) {
            Thread fetchSystemMessageThread = new Thread(
                    new SystemMessageRunnable(this));
            fetchSystemMessageThread.start();
        }
    }

}
