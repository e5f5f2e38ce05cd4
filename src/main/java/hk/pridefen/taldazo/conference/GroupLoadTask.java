/*
 * Loads, in the background, the stored user's groups other than the activity's current group, and
 * then each group's members. Progress comes in two types: type 0 installs a new GroupListAdapter
 * over the list, and type 1 asks it to redraw after a group's members are filled in. The
 * background loop adds members into the same list objects the adapter was given, which is why type
 * 1 only needs notifyDataSetChanged.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.adapter.GroupListAdapter;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupInfoWithMembers;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.ArrayList;
import java.util.List;

class GroupLoadTask extends AsyncTask<Void, GroupLoadUpdate, Void> {

    final GroupSelectMemeberActivity activity;

    GroupLoadTask(final GroupSelectMemeberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String username = activity.prefs.getString("pref_username_key", "");
        List<GroupInfo> list = GroupContactStore.getGroupsByUser(activity, username);
        // A null group list publishes nothing, leaving the list view without an adapter.
        if (list != null) {
            List<GroupInfoWithMembers> members = new ArrayList<GroupInfoWithMembers>(list.size());
            StringBuilder userIds = new StringBuilder();
            for (GroupInfo groupInfo : list) {
                // Leaves out the group whose name equals the activity's groupName.
                if (!groupInfo.getName().equals(activity.groupName)) {
                    if (userIds.length() > 0) {
                        userIds.append(",");
                    }
                    userIds.append("\"");
                    userIds.append(groupInfo.getGroupId());
                    userIds.append("\"");
                    members.add(new GroupInfoWithMembers(groupInfo));
                }
            }
            // Published before any members load, so the groups appear at once with empty member
            // lists.
            this.publishProgress(new GroupLoadUpdate(activity, 0, members));
            if (userIds.length() > 0) {
            }
            for (GroupInfoWithMembers gMembers : members) {
                List<GroupMember> memberList = GroupContactStore.getMembers(activity, gMembers.getGroupId());
                // Groups with no members cause no redraw.
                if (memberList != null && memberList.size() > 0) {
                    gMembers.getMembers().addAll(memberList);
                    this.publishProgress(new GroupLoadUpdate(activity, 1, members));
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(GroupLoadUpdate... progress) {
        GroupLoadUpdate update = progress[0];
        if (update.type == 0) {
            activity.adapter = new GroupListAdapter(activity, update.members);
            activity.memberList.setAdapter(activity.adapter);
        } else if (update.type == 1) {
            // A type 1 update that finds no adapter is ignored. doInBackground publishes type 0
            // before any type 1.
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
