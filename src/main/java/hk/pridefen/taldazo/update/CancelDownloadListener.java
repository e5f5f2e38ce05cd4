/*
 * Handles the download progress dialog's cancel button: on the positive button it cancels the
 * running task with interruption, clears the owner's task reference so no stale task remains, and
 * dismisses the dialog.
 */
package hk.pridefen.taldazo.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final UpdateDialog owner;

    CancelDownloadListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner.downloadTask != null) {
                owner.downloadTask.cancel(true);
                owner.downloadTask = null;
            }
            dialog.dismiss();
        }
    }
}
