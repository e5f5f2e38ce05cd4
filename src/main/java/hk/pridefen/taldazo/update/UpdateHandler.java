/*
 * Reacts to download status codes on the thread that owns UpdateDialog's handler, updating
 * dialogs, showing toasts and launching the installer. downloadFile sends 0, 2 and 7 during a
 * transfer; DownloadTask sends 3, 4, 6 or 8 at the end; and the handler posts 5 to itself.
 */
package hk.pridefen.taldazo.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class UpdateHandler extends Handler {

    final UpdateDialog owner;

    UpdateHandler(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                break;

            case 1:
                Toast.makeText(owner.activity,
                        R.string.download_new_version_complete,
                        Toast.LENGTH_SHORT).show();
                break;

            // One unit per chunk read; if no progress dialog exists yet, the prompt is closed and
            // one is created first.
            case 2:
                if (owner.dialog != null) {
                    owner.dialog.dismiss();
                    owner.dialog = null;
                }
                if (owner.progressDialog == null) {
                    owner.showProgressDialog();
                }
                owner.progressDialog.incrementProgressBy(1);
                break;

            // Closes progress and posts 5 with the file path one second later rather than
            // installing at once.
            case 3:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }
                Message delayMessage = new Message();
                delayMessage.what = 5;
                delayMessage.obj = msg.obj;
                sendMessageDelayed(delayMessage, 1000);
                break;

            // 6 means a size or checksum failure and 4 any other failure; either way the task
            // reference is cleared.
            case 4:
            case 6:
            	owner.downloadTask = null;
            	 
                // Whichever branch runs, a toast follows: a progress dialog is closed and the
                // toast below is shown, an open prompt gets the toast here, and with neither the
                // toast below still appears.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }else if(owner.dialog != null){
                	Toast.makeText(owner.activity,
                            msg.what == 6 ? R.string.local_file_invalid_broken
                                    : R.string.download_failure_retry_later,
                            Toast.LENGTH_SHORT).show();

                	break;
                }

                if (msg.what == 6) {
                    Toast.makeText(owner.activity,
                            R.string.local_file_invalid_broken,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.activity,
                            R.string.download_failure_retry_later,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case 5:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }
                // The path comes from message 3's obj and is opened as a file: URI with the
                // package-archive MIME type, handing the file to the system installer.
                String apkPath = (String) msg.obj;
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.parse("file:" + apkPath),
                        "application/vnd.android.package-archive");
                owner.activity.startActivity(installIntent);
                break;
            // 7 (stream finished), 0 (connecting) and 8 (cancelled) need no action here.
            case 7:
                break;
            case 8:
                break;
        }
    }

}
