/*
 * Records a started group call in the group contact store and saves a matching call-log entry with
 * a zero value.
 */
package hk.pridefen.taldazo.conference;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.data.CallLogManager;

class GroupCreateRunnable implements Runnable {

    final GroupCommunicateActivity activity;

    GroupCreateRunnable(final GroupCommunicateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The call id is a fixed prefix followed by the current time.
        String callId = "00000" + DateUtils.now();
        // For example, group "Team" with 3 members gives the title "Team(3)".
        String title = activity.groupName + "(" + activity.members.size() + ")";
        GroupContactStore.insertGroupCall(activity, callId, activity.groupId, activity.groupName,
                DateUtils.now(), "", activity.members);
        CallLogManager.saveCallRecord(activity, title, callId, 0L, "");
    }
}
