/*
 * Handler for the dialer that holds the activity weakly, so queued messages do not keep it alive.
 * It answers message 3 by resetting the input.
 */
package hk.pridefen.taldazo.tab;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DialerHandler extends Handler {

    private final WeakReference<DialerTabActivity> activityRef;

    DialerHandler(DialerTabActivity activity) {
        activityRef = new WeakReference<DialerTabActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        DialerTabActivity activity = activityRef.get();
        // Once the activity has been collected, every message is dropped, including the one passed
        // on to the superclass.
        if (activity != null) {
            if (msg.what == 3) {
                activity.resetInput();
            }
            super.handleMessage(msg);
        }
    }
}
