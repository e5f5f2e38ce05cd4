/*
 * Loads a group's member list and group record off the UI thread for the group detail screen.
 * loadInfo runs in the background: it reads the members, publishes them so showMembers can rebuild
 * the activity's list on the UI thread, then reads the group record. bindInfo then shows or hides
 * rows depending on whether the current user founded the group. showMembers starts a
 * GroupMemberSyncTask only while the activity's loading flag is false, and sets that flag, so
 * later loads skip the sync until the flag is cleared elsewhere.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;
import android.view.View;

import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.ArrayList;
import java.util.List;

class GroupDetailLoadTask extends AsyncTask<Void, List<GroupMember>, GroupInfo> {
    final GroupDetailActivity activity;
    private final String groupId;

    public GroupDetailLoadTask(GroupDetailActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    protected GroupInfo loadInfo(Void... params) {
        //读取群组成员名单
        List<GroupMember> members;
        members = GroupContactStore.getMembers(this.activity, this.groupId);

        GroupInfo info=null;
        //读取群组信息
        if(members!=null) {
            // Members are published before the group lookup so the list is shown before the record
            // is read; when members is null nothing is published and null is returned, so bindInfo
            // changes nothing.
            publishProgress(members);
            // The record is stored on the activity as well as returned, and this write happens on
            // the background thread.
            this.activity.groupInfo =GroupContactStore.getGroupById(this.activity, this.activity.userName, groupId);
            info = this.activity.groupInfo;
        }
        return info;
    }

    protected void bindInfo(GroupInfo info){
        //根据群组信息界面显示控件
        if(info!=null) {
            // Founder: the name is editable, and the clear-history and empty rows are shown while
            // the add-member and exit rows are hidden. Anyone else gets a read-only name, and sees
            // the add-member row only when getAllowAddMember returns 1.
            if(this.activity.userName.equals(info.getGroupFounder())) {
                this.activity.nameEdit.setEnabled(true);
                this.activity.clearHistoryRow.setVisibility(View.VISIBLE);
                this.activity.addMemberRow.setVisibility(View.GONE);
                this.activity.exitRow.setVisibility(View.GONE);
                this.activity.emptyRow.setVisibility(View.VISIBLE);
            }else{
                this.activity.nameEdit.setEnabled(false);
                this.activity.clearHistoryRow.setVisibility(View.GONE);
                if(info.getAllowAddMember()==1){
                    this.activity.addMemberRow.setVisibility(View.VISIBLE);
                }else{
                    this.activity.addMemberRow.setVisibility(View.GONE);
                }
                this.activity.emptyRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds activity.members in place with the current user at slot 0 and everyone else after,
     * in load order. Example: a list of 4 and 3 loaded members including the user leaves 1 entry,
     * replaces slot 0, appends 2, size 3.
     */
    protected void showMembers(List<GroupMember>... values) {
        List<GroupMember> members = values[0];
        List<GroupMember> others = new ArrayList<GroupMember>();
        //从成员列表中删除除本人之外的成员
        if (this.activity.members != null) {
            if (this.activity.members.size() > 1) {
                // Removes from the end down to index 1 so each removal leaves the indices still to
                // visit unchanged; slot 0 is kept for the user's row.
                for (int index = this.activity.members.size() - 1; index > 0; index--) {
                    this.activity.members.remove(index);
                }
            }
        }
        List<String> numbers = new ArrayList<String>();
        for (GroupMember user : members) {
            String number = user.getMemberNumber();
            // Unlike MemberLoadTask, the user's own number is also added to numbers, so the sync
            // receives every member.
            if (this.activity.userName.equals(number)) { //如果是本人
                number = this.activity.userName;
                numbers.add(number);
                user.setChecked(true);
                // set(0) needs the list to hold at least one entry, which the loop above always
                // leaves in place.
                this.activity.members.set(0, user);
            } else {
                numbers.add(number);
                others.add(user);
            }
        }

        this.activity.members.addAll(others);
        	// loadCount records the size after the rebuild, counting the user's row.
        	this.activity.loadCount = this.activity.members.size();
            this.activity.memberAdapter.notifyDataSetChanged();

        // The flag is set before the task starts, so another progress update does not start a
        // second sync.
        if (!this.activity.loading) {
            this.activity.loading = true;
            //同步
            new GroupMemberSyncTask(this.activity, numbers).execute();
        }

    }


    @Override
    protected GroupInfo doInBackground(Void... params) {
        return loadInfo(params);
    }

    @Override
    protected void onPostExecute(GroupInfo info) {
        bindInfo(info);    }

    @Override
    protected void onProgressUpdate( List<GroupMember>[] values) {
        showMembers(values);

    }
}
