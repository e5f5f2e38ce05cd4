/*
 * Loads a group's settings for the settings screen and binds them to its checkboxes. In the
 * background it looks the group up by name and reads its members by id, storing both on the
 * activity. On the UI thread applySettings shows the founder-only rows and sets three checkboxes
 * from the record. The change listeners are attached only after the initial setChecked calls, so
 * loading the values does not trigger the activity's change handler.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;
import android.view.View;

import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class SettingLoadTask extends AsyncTask<Void, Void, GroupInfo> {
    final GroupDetailSettingActivity activity;

    SettingLoadTask(GroupDetailSettingActivity activity) {
        this.activity=activity;
    }

    protected GroupInfo loadSettings(Void...params) {
        // The lookup uses groupName and the member read uses groupId, so the activity must set
        // both before this task runs.
        this.activity.groupInfo =GroupContactStore.getGroupByName(this.activity, this.activity.userName, this.activity.groupName);
        this.activity.members=GroupContactStore.getMembers(this.activity,this.activity.groupId);
        return this.activity.groupInfo;
    }

    protected void applySettings(GroupInfo info) {
        super.onPostExecute(info);
        if (info != null) {
            // The contact and privacy rows are visible only when the current user is the group
            // founder.
            this.activity.contactRow.setVisibility(this.activity.userName.equals(info.getGroupFounder())?View.VISIBLE:View.GONE);
            this.activity.privacyRow.setVisibility(this.activity.userName.equals(info.getGroupFounder())?View.VISIBLE:View.GONE);

            this.activity.contactCheck.setChecked(info.getMessageNotify() == 1);
            // privateCheck is on only when the type equals the exact string "private".
            this.activity.privateCheck.setChecked(info.getGroupType().equals("private"));
            this.activity.limitCheck.setChecked(info.getAllowAddMember() == 1);

            this.activity.contactCheck.setOnCheckedChangeListener(this.activity);
            this.activity.privateCheck.setOnCheckedChangeListener(this.activity);
            this.activity.limitCheck.setOnCheckedChangeListener(this.activity);
        }
    }


    @Override
    protected GroupInfo doInBackground(Void... params) {
        return loadSettings(params);
    }

    @Override
    protected void onPostExecute(GroupInfo groupInfo) {
        applySettings(groupInfo);
    }
}
