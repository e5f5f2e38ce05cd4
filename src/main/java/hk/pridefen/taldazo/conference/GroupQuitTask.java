/*
 * Async task that calls util.quitGroupOnServer for a group behind a modal progress dialog. On a
 * "success" result a separate thread applies the local update through GroupQuitRunnable, and that
 * thread may still be running when onPostExecute dismisses the dialog. A null response or any
 * other failure is published as progress and toasted. The text "out of date" is the exception: it
 * calls the listener's onGroupUpdated from the background thread instead. The task's result is
 * always null.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.model.GroupInfo;

class GroupQuitTask extends AsyncTask<Void, Object, Boolean> {

    final ConferenceGroupOperationUtils util;
    final GroupInfo group;
    private ProgressDialog progressDialog;

    public GroupQuitTask(final ConferenceGroupOperationUtils util,
            final GroupInfo group) {
        this.util = util;
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConfGroupAddResult groupAddResult = util.quitGroupOnServer(group);
        if (groupAddResult != null && groupAddResult.getResult().equals("success")) {
            // Started on its own thread, so doInBackground can return before the local write
            // finishes.
            new Thread(new GroupQuitRunnable(this, groupAddResult)).start();
        } else {
            if (groupAddResult == null) {
                // A String progress value marks a missing server response.
                this.publishProgress(group.getGroupId());
            } else if (groupAddResult != null && groupAddResult.getText().equals("out of date")) {
                if (util.listener instanceof ConferenceGroupListener) {
                    ((ConferenceGroupListener)util.listener).onGroupUpdated(group.getGroupId());
                }
            } else {
                this.publishProgress(groupAddResult);
            }
        }
        return null;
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
        if (obj instanceof String) {
            MessageHelper.showToast(util.context, R.string.toast_group_quit_failed);
        } else if (obj instanceof ConfGroupAddResult) {
            ConfGroupAddResult addResult = (ConfGroupAddResult) obj;
            MessageHelper.showToast(util.context, util.context.getString(R.string.toast_group_quit_failed_on_server, addResult.getText()));
        }
    }
}
