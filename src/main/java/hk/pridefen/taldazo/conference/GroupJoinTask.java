/*
 * Async task that calls util.joinGroupOnServer for a number and group, and on a "success" result
 * removes the group locally via GroupContactStore.leaveGroup. A modal progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. Failures are published as progress: the group id
 * string when the server returned nothing, or the result object so its text can be toasted. The
 * listener's onGroupDeleted runs only when the local removal returned true.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ConfGroupDelete;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupJoinTask extends AsyncTask<Void, Object, Boolean> {

    final ConferenceGroupOperationUtils util;
    private final String number;
    private final String groupId;
    /**
     * Created on the UI thread in onPreExecute and cleared once dismissed.
     */
    private ProgressDialog progressDialog;

    public GroupJoinTask(final ConferenceGroupOperationUtils util,
            final String number, final String groupId) {
        this.util = util;
        this.number = number;
        this.groupId = groupId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null on any server failure, which onPostExecute treats like false.
        Boolean result = null;
        ConfGroupDelete groupDelete = util.joinGroupOnServer(number, groupId);
        if (groupDelete != null && groupDelete.getResult().equals("success")) {
            result =  GroupContactStore.leaveGroup(util.context, util.username, groupId);
        } else {
            if (groupDelete == null) {
                // The String type of this progress value tells onProgressUpdate that no server
                // response came back.
                this.publishProgress(groupId);
            } else {
                this.publishProgress(groupDelete);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // instanceof is false for a null listener, so no callback is made then.
        if (result != null && result && util.listener instanceof ConferenceGroupListener) {
            ((ConferenceGroupListener)util.listener).onGroupDeleted(groupId);
        }
    }

    @Override
    protected void onPreExecute() {
        // If the dialog can't be shown, the error is only logged and the task runs without it.
        try {
            // Indeterminate (true) and not cancelable (false).
            progressDialog = ProgressDialog.show(util.context, null,
                    util.context.getString(R.string.please_wait), true, false);
            progressDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        // Only the first value is read; each publishProgress call in this task passes exactly one.
        Object obj = progress[0];
        if (obj instanceof String) {
            MessageHelper.showToast(util.context, R.string.toast_group_delete_failed);
        } else if (obj instanceof ConfGroupDelete) {
            ConfGroupDelete deleteResult = (ConfGroupDelete) obj;
            MessageHelper.showToast(util.context, 
                    util.context.getString(R.string.toast_group_delete_failed_on_server, deleteResult.getText()));
        }
    }
}
