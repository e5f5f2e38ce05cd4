/*
 * After a successful quit on the server, stores the server's update time on the group, writes the
 * group to the local store and, if a member screen instance exists, marks it for refresh.
 */
package hk.pridefen.taldazo.conference;

import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupQuitRunnable implements Runnable {

    private final GroupQuitTask task;
    private final ConfGroupAddResult result;

    GroupQuitRunnable(final GroupQuitTask task, final ConfGroupAddResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.group.setUpdateTime(result.getUpdateTime());
        // Refresh is flagged only when the local update reports success.
        if (GroupContactStore.updateGroup(task.util.context, task.util.username, task.group, null)) {
            if (GroupMemberActivity.getInstance() != null) {
                GroupMemberActivity.getInstance().setNeedRefresh(true);
            }
        }
    }
}
