/*
 * Click handler that starts LogcatService from the login activity only while external storage is
 * mounted. It shows a running toast when the start succeeds and a storage-unavailable toast when
 * storage is not mounted.
 */
package hk.pridefen.taldazo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.log.LogcatService;

class LogcatStartListener implements View.OnClickListener {
    final LoginActivity activity;

    LogcatStartListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent captureService = new Intent(activity, LogcatService.class);
            ComponentName status = activity.startService(captureService);
            // startService returns null when the service component cannot be found, and in that
            // case no toast is shown. A service that is already running still returns its
            // component, so the toast appears again.
            if (status != null)
                MessageHelper.showToast(activity, R.string.logcat_running);
        } else {
            MessageHelper.showToast(activity, R.string.logcat_sd_card_unavailable);
        }
    }

}
