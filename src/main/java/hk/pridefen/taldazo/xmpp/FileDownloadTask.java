/*
 * Downloads a voice message's file to a local path in the background and plays it once the
 * download succeeds. On HTTP 200 the task plays the file through the owning VoiceMessageLoader and
 * records the path on the message. It then saves the path on a separate thread through
 * DownloadCompleteRunnable. Any other status deletes the local file. When the task finishes or is
 * cancelled, it clears the owner's downloadTask only if that field still points at this task, and
 * a false result also stops the owner.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpStatus;

import hk.pridefen.taldazo.network.HttpUtil;

class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    final XmppMessage message;
    final String path;
    final VoiceMessageLoader owner;

    public FileDownloadTask(VoiceMessageLoader owner, XmppMessage msg, String downloadUrl,
        String path) {
        super();
        this.owner = owner;
        this.message = msg;
        this.url = downloadUrl;
        this.path = path;
    }

    protected Boolean download(Void... params) {
        File downloadFile = new File(path);
        try {
            // A failed createNewFile is only logged, and the download still writes to the same
            // path.
            downloadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int result = HttpUtil.downloadFile(url, path);
        // A task cancelled during the download returns false without playing or recording
        // anything.
        if (isCancelled()) {
            return false;
        }
        if (result == HttpStatus.SC_OK) {
            // Playback is started from the worker thread, before the path is stored on the
            // message.
            owner.playFile(path);
            message.setExtra(path);
            message.setNeedsSync(true);
            new Thread(new DownloadCompleteRunnable(this)).start();
            return true;
        } else {
            owner.deleteFile(path);
            return false;
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        clearTaskRef(result);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishTask(result);
    }

    protected void finishTask(Boolean result) {
        // The identity check keeps a newer task that has replaced this one in downloadTask from
        // being cleared.
        if (owner.downloadTask == this) {
            owner.downloadTask = null;
        }
        if (!result) {
            owner.stop();
        }
    }

    protected void clearTaskRef(Boolean result) {
        if (owner.downloadTask == this) {
            owner.downloadTask = null;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return download(params);
    }

}
