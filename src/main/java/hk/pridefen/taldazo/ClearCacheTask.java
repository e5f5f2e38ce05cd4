/*
 * Runs in the background and deletes the TaldaZo incallad and log folders on external storage, but
 * only when FileHelper reports that a cache clear is needed. It then stores false under the
 * activity's first-run preference key.
 */
package hk.pridefen.taldazo;

import android.os.AsyncTask;
import android.os.Environment;

import hk.taldazo.common.util.FileHelper;

import java.io.File;

class ClearCacheTask extends AsyncTask<String, Void /* Progress */, String> {
    final LoginActivity activity;

    ClearCacheTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        boolean needsCacheClear = FileHelper.needsCacheClear(
                activity.getApplicationContext(), false);
        // Returning early leaves both folders and the first-run preference untouched.
        if (!needsCacheClear)
            return null;
        FileHelper.deleteRecursively(new File(Environment
                .getExternalStorageDirectory() + "/TaldaZo/incallad"));
        FileHelper.deleteRecursively(new File(Environment
                .getExternalStorageDirectory() + "/TaldaZo/log"));
        // commit() writes synchronously, which is why it runs here off the UI thread. The task's
        // result is null on both paths.
        activity.prefs.edit().putBoolean(activity.firstRunKey, false).commit();
        return null;
    }

}
