/*
 * Sends a list of member numbers to GroupContactStore.updateMemberContactIds in the background. On
 * a true result it starts a new GroupDetailLoadTask, so the detail screen reloads with the updated
 * data.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.List;

class GroupMemberSyncTask extends AsyncTask<Void, Void, Boolean> {
    final GroupDetailActivity activity;
    private List<String> members;

    public GroupMemberSyncTask(GroupDetailActivity activity, List<String> members) {
        this.activity = activity;
        this.members = members;
    }

    protected Boolean syncMembers(Void... params) {
        return GroupContactStore.updateMemberContactIds(this.activity, this.activity.groupId, this.members);
    }

    protected void onSyncDone(Boolean result) {
        // A false result ends here. The reload it starts cannot start another sync unless the
        // activity's loading flag has been reset, which this task never does.
        if(result) {
            new GroupDetailLoadTask(this.activity, this.activity.groupId).execute();
        }
        super.onPostExecute(result);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        return syncMembers(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSyncDone(result);
    }
}
