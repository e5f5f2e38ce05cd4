/*
 * Async task that creates a group. It first checks the local store for a group with the same name
 * for this user, and calls util.operateGroupOnServer with "add" only if there is none. A "success"
 * result hands the local insert to GroupSaveRunnable on a new thread. Duplicates and failures are
 * published as progress, and the type of the progress value picks the toast. A modal progress
 * dialog is shown for the task's duration.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.List;

class GroupSaveTask extends AsyncTask<Void, Object, String> {

    final ConferenceGroupOperationUtils util;
    final GroupInfo group;
    final List<GroupMember> members;
    private ProgressDialog progressDialog;

    public GroupSaveTask(final ConferenceGroupOperationUtils util,
            final GroupInfo group, final List<GroupMember> members) {
        this.util = util;
        this.group = group;
        this.members = members;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Null when the name is already taken; otherwise the group's id, which is returned even if
        // the server call failed.
        String ret = null;
        GroupInfo groupInfo = GroupContactStore.getGroupByName(util.context, util.username, group.getName());
        if (groupInfo != null) { // duplicated group name
            // A GroupInfo progress value marks a local duplicate name.
            this.publishProgress(groupInfo);
        } else {
            ConfGroupAddResult groupAddResult = util.operateGroupOnServer("add", group, members);
            if (groupAddResult != null && groupAddResult.getResult().equals("success")) {
                new Thread(new GroupSaveRunnable(this, groupAddResult)).start();
            } else {
                if (groupAddResult == null) {
                    // A String value means no response came back; a ConfGroupAddResult carries the
                    // server's failure text.
                    this.publishProgress(group.getGroupId());
                } else {
                    this.publishProgress(groupAddResult);
                }
            }
            ret = group.getGroupId();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }        
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // Indeterminate and not cancelable. If it can't be shown, the error is only logged.
            progressDialog = ProgressDialog.show(util.context, null,
                    util.context.getString(R.string.please_wait), true, false);
            progressDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        Object obj = progress[0];
        if (obj instanceof GroupInfo) {
            // duplicate group name in local
            MessageHelper.showToast(util.context, R.string.toast_group_name_exist);
        } else if (obj instanceof String) {
            MessageHelper.showToast(util.context, R.string.toast_group_create_failed);
        } else if (obj instanceof ConfGroupAddResult) {
            ConfGroupAddResult addResult = (ConfGroupAddResult) obj;
            MessageHelper.showToast(util.context, util.context.getString(R.string.toast_group_create_failed_on_server, addResult.getText()));
        }
    }
}
