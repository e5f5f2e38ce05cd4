/*
 * Loads a group's members and group record for the member picker screen and decides which members
 * start checked. In the background it first copies preselected numbers from the launching intent
 * into selectedNames, then reads the members and the group, and publishes the members. showMembers
 * rebuilds the activity's list with the current user at slot 0, and starts a GroupMemberSaveTask
 * while pending is false. onLoaded refreshes the count only when the members were found.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.ArrayList;
import java.util.List;

class MemberLoadTask extends AsyncTask<Void, List<GroupMember>, Boolean> {
    final GroupMemberActivity activity;
    private final String groupId;

    public MemberLoadTask(GroupMemberActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    protected Boolean loadMembersAndStatus(Void... params) {
        // selectedNames is replaced only when this extra is present; otherwise whatever value it
        // held before stays.
        ArrayList<GroupMember> selecteds = this.activity.getIntent().getParcelableArrayListExtra("GROUPCALL_HISTORY_MEMBER_LIST");
        if (selecteds != null) {
            this.activity.selectedNames = new ArrayList<String>();
            for (GroupMember member : selecteds) {
                this.activity.selectedNames.add(member.getMemberNumber());
            }
        }
        List<GroupMember> members = GroupContactStore.getMembers(this.activity, this.groupId);
        // The group record is read even when members is null, so activity.group is set in both
        // cases.
        this.activity.group = GroupContactStore.getGroupById(this.activity, this.activity.userName, groupId);
        if (members != null) {
            publishProgress(members);
            return true;
        } else {
            return false;
        }

    }

    protected void onLoaded(Boolean b) {
        // The null check avoids unboxing a missing result; refreshCount runs only for a true
        // result.
        if (b != null && b) {
            this.activity.refreshCount();

        }
    }

    protected void showMembers(List<GroupMember>... values) {
        List<GroupMember> members = values[0];
        //从成员列表中删除除本人之外的成员
        if (this.activity.members.size() > 1) {
            for (int index = this.activity.members.size() - 1; index > 0; index--) {
                this.activity.members.remove(index);
            }
        }
        List<GroupMember> others = new ArrayList<GroupMember>();

        List<String> numbers = new ArrayList<String>();
        for (GroupMember user : members) {
            String number = user.getMemberNumber();
            // The current user's row is checked and placed at slot 0, and unlike the other members
            // it is not added to numbers.
            if (this.activity.userName.equals(number)) {
                user.setChecked(true);
                this.activity.members.set(0, user);
            } else {
                // Example: with selectedNames [A, B] and members [self, A, C], slot 0 is self
                // (checked), A is checked, C is not, and numbers is [A, C].
                if (this.activity.selectedNames != null && this.activity.selectedNames.contains(user.getMemberNumber())) {
                    user.setChecked(true);
                }
                numbers.add(number);
                others.add(user);
            }
        }
        this.activity.members.addAll(others);
        this.activity.adapter.notifyDataSetChanged();

        // Setting pending first keeps a later progress update from starting a second save task.
        if (!this.activity.pending) {
            this.activity.pending = true;
            //同步
            new GroupMemberSaveTask(this.activity, numbers).execute();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadMembersAndStatus(params);
    }

    @Override
    protected void onPostExecute(Boolean b) {

        onLoaded(b);
    }

    @Override
    protected void onProgressUpdate(List<GroupMember>[] values) {
        showMembers(values);

    }
}
