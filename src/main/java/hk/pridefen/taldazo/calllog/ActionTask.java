/*
 * Task that shows an optional progress dialog, computes a result in the background, then dismisses
 * the dialog and reacts on the UI thread. compute returns true, so handleResult takes the update
 * branch, calling UpdateNotifier when an action was given.
 */
package hk.pridefen.taldazo.calllog;

import hk.pridefen.taldazo.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.model.UpdateVersionInfo;
import hk.pridefen.taldazo.events.UpdateNotifier;

import java.lang.ref.WeakReference;

class ActionTask extends AsyncTask {
    private UpdateVersionInfo action;
    /**
     * Weak, so the task does not keep the activity alive; once it is collected, handleResult shows
     * nothing.
     */
    private final WeakReference<Activity> activityRef;
    private final ActionRunner owner;
    private ProgressDialog progressDialog = null;

    public ActionTask(Activity activity, ActionRunner runner, UpdateVersionInfo action) {
        this.activityRef = new WeakReference(activity);
        this.owner = runner;
        this.action = action;
    }

    protected Boolean compute(Void... args) {
        return Boolean.valueOf(true);
    }

    /**
     * A null result shows the failure message and false shows the already-newest message. Errors
     * from dismiss are printed and ignored.
     */
    protected void handleResult(Boolean success) {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            this.progressDialog = null;
        }
        Activity activity = this.activityRef.get();
        if (activity != null && this.owner != null) {
            if (success == null) {
                MessageHelper.showMessage(activity, R.string.failed_to_checknewest_version);
            } else if (success.booleanValue()) {
                if (this.action != null) {
                    // fileSize must be a decimal integer string, or parseInt throws here on the
                    // UI thread.
                    UpdateNotifier.notifyUpdate(activity, this.owner.settings, this.action.getVersion(), this.action.getNote(), this.action.getUrl(), Integer.parseInt(this.action.getFileSize()), this.action.getMd5());
                }
            } else {
                MessageHelper.showMessage(activity, R.string.alreay_newest_version);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compute((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        Activity activity = this.activityRef.get();
        // If show() throws, the error is printed but progressDialog stays set, so handleResult
        // still tries to dismiss it.
        if (activity != null && this.owner != null && this.owner.showDialog) {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage(activity.getString(R.string.submiting_prompt));
            try {
                this.progressDialog.show();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
