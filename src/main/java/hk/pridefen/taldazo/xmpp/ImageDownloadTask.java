/*
 * Downloads a message's file to a local path off the UI thread and adds the message to the chat
 * once the download succeeds. On status 200 the path is set as the message's extra and saved to
 * storage on a separate thread through ImageDownloadCompleteRunnable. Any other status deletes the
 * local file. The message is added on the UI thread in onPostExecute, and only for a true result.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import hk.pridefen.taldazo.network.HttpUtil;

class ImageDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    final ChatActivity activity;
    final XmppMessage message;
    final String path;

    public ImageDownloadTask(ChatActivity activity, XmppMessage msg,
        String url, String path) {
        super();
        this.activity = activity;
        this.message = msg;
        this.url = url;
        this.path = path;
    }

    protected Boolean download(Void... params) {
        Boolean result = false;
        File downloadImgFile = new File(path);
        try {
            // A failed createNewFile is only logged, and the download still writes to path.
            downloadImgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int ret = HttpUtil.downloadFile(url, path);
        // A cancelled task returns false before the message is changed.
        if (isCancelled()) {
            return false;
        }
        if (ret == 200) {
            result = true;
            message.setExtra(path);
            new Thread(new ImageDownloadCompleteRunnable(this)).start();
        } else {
            activity.deleteLocalFile(path);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloaded(result);
    }

    protected void onDownloaded(Boolean result) {
        // A false result leaves the chat unchanged.
        if (result) {
            activity.addMessage(message);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return download(params);
    }

}
