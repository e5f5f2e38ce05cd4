/*
 * Runs after the server accepts a new group. It stores the group locally, using the server's
 * member list when one is present and otherwise the members the task was given. When the insert
 * succeeds, it tells a ConferenceMemberListener the new group's id, name and type.
 */
package hk.pridefen.taldazo.conference;

import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.model.ServerGroupData;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupSaveRunnable implements Runnable {

    private final GroupSaveTask task;
    private final ConfGroupAddResult result;

    GroupSaveRunnable(final GroupSaveTask task, final ConfGroupAddResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        ServerGroupData gData = result.getServerGroupData();
        boolean isSuccess = false;
        // The server's list is preferred when present, so the local copy holds the members the
        // server returned.
        if (gData != null && gData.getMemberList() != null) {
            isSuccess = GroupContactStore.insertGroup(task.util.context, task.util.username, task.group, gData.getMemberList());
        } else {
            isSuccess = GroupContactStore.insertGroup(task.util.context, task.util.username, task.group, task.members);
        }
        // Runs on the thread GroupSaveTask starts, so this callback is not on the UI thread. A
        // listener of another type, or null, gets no call.
        if (isSuccess && task.util.listener instanceof ConferenceMemberListener) {
            ((ConferenceMemberListener)task.util.listener).onGroupCreated(task.group.getGroupId(), 
                    task.group.getName(), task.group.getGroupType());
        }
    }
}
