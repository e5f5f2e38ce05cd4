/*
 * Handler that passes message code 1 on to the activity's start-timeout handling and ignores other
 * codes.
 */
package hk.pridefen.taldazo.conference;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class GroupCommunicateHandler extends Handler {
    /**
     * Held weakly so pending delayed messages don't keep a finished activity in memory. Once it is
     * collected, messages are dropped.
     */
    private final WeakReference<GroupCommunicateActivity> activityRef;

    public GroupCommunicateHandler(final GroupCommunicateActivity activity) {
        activityRef = new WeakReference<GroupCommunicateActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        GroupCommunicateActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    activity.handleStartTimeout();
                    break;
            }
        }
    }
}
