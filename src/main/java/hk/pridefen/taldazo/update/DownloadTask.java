/*
 * Runs the update download on a background thread. It calls UpdateDialog.downloadFile repeatedly
 * with one shared DownloadState until the file is done, fails for good or is cancelled. It then
 * posts the outcome to the owner's handler as a message code, and on completion clears the owner's
 * task reference on the UI thread.
 */
package hk.pridefen.taldazo.update;

import android.os.AsyncTask;
import android.os.Message;

import hk.taldazo.common.log.Logger;

class DownloadTask extends AsyncTask<String, Void, Void> {

    final UpdateDialog owner;

    DownloadTask(UpdateDialog owner) {
        this.owner = owner;
    }

    protected Void downloadInBackground(String... params) {

        int result = 0;
        String fileName = params[0];
        // One state for all attempts, so the position reached carries over and a later attempt
        // resumes with a Range request.
        DownloadState state = new DownloadState(owner);
        state.setFileSize(owner.fileSize);
        state.setPosition(0);

        do {
            Logger.debug("UpdateDialog", "start to download:"
                    + "fileSize=" + state.getFileSize() 
                    + ";position=" + state.getPosition()
                    + ";fileName=" + fileName);

            result = owner.downloadFile(this, null,
                    owner.url, fileName, state, owner.expectedHash);

            Logger.debug("UpdateDialog", "end download:"
                    + "fileSize=" + state.getFileSize()
                    + ";position=" + state.getPosition());

            Logger.debug("UpdateDialog", "result=" + result);

            // An exception (-1) is retried while the count is 3 or less: counts 0 to 3 each retry,
            // so five attempts run before count 4 stops the loop.
            if (result == -1) {
                if (state.getRetries() > 3) {
                    break;
                }
                state.incrementRetries();
            } else if (result == 3) {
                // Partial download: resume from the current position
            } else {
                break;
            }
            
            // Checked only after a retried or resumed attempt; cancellation during a read already
            // comes back as 4 and leaves the loop at the final else.
            if (isCancelled()) {
                result = 4;
                break;
            }
        } while (true);

        // 0 sends 3 with the file path; 1 (too many bytes) and 2 (checksum mismatch) send 6; 4
        // sends 8; anything else, including exhausted retries, sends 4.
        if (result == 0) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = fileName;
            owner.handler.sendMessage(msg);
        } else if (result == 1 || result == 2) {
            owner.handler.sendEmptyMessage(6);
        } else if (result == 4) {
            owner.handler.sendEmptyMessage(8);
        } else {
            owner.handler.sendEmptyMessage(4);
        }
        return null;
    }

    /**
     * AsyncTask runs onCancelled instead of onPostExecute after a cancel, so this does not run
     * then; CancelDownloadListener clears the field itself.
     */
    protected void onDownloadFinished(Void result) {
    	owner.downloadTask = null;
    }

    @Override
    protected Void doInBackground(String... params) {
        Void result = downloadInBackground(params);
        return result;
    }

    @Override
    protected void onPostExecute(Void result) {
        onDownloadFinished(result);
    }
}
