/*
 * Stores the username and a Base64-encoded password in the login activity's preferences on a
 * background thread, loading server settings first when a resource flag allows, and then calls
 * onLoginComplete. After the work finishes, a failure toast is shown on the UI thread. The
 * activity is held weakly, so if it has been collected, the task returns false and there is
 * nothing to show the toast on.
 */
package hk.pridefen.taldazo;

import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.network.SettingsLoader;

import java.lang.ref.WeakReference;

class LoginTask extends AsyncTask<String, Void, Boolean> {
    private final WeakReference<LoginActivity> activityRef;
    private final boolean autoLogin;

    public LoginTask(LoginActivity activity, boolean autoLogin) {
        activityRef = new WeakReference<LoginActivity>(activity);
        this.autoLogin = autoLogin;
    }

    protected Boolean saveCredentials(String... params) {
        String username = params[0];
        // For auto-login only params[0] is read and the password is null. Otherwise params must
        // hold at least two entries.
        String password = autoLogin ? null : params[1];
        LoginActivity activity = activityRef.get();
        if (activity == null)
            return false;
        // result is never changed, so the only false outcome is a collected activity.
        Boolean result = true;
        // boolean flag read from the resources
        if (Boolean.parseBoolean(activity.getString(R.id.thin_release_enabled))) {
            SettingsLoader.loadSettings(activity, activity.config);
            SettingsLoader.loadImServer(activity, activity.config);
        }
        Logger.debug("LoginActivity", "BuildConfig.DEBUG=false");
        activity.putPref("pref_username_key", username);
        activity.putPref("pref_passwd_key",
                Base64Util.encode(password));
        // onLoginComplete runs on the background thread, after both preferences are written.
        activity.onLoginComplete(autoLogin);
        return result;
    }

    protected void showFailure(Boolean result) {
        // Only an explicit false produces the toast. True or null does nothing.
        if ((result != null) && (!result)) {
            LoginActivity activity = activityRef.get();
            if (activity != null)
                MessageHelper.showToast(activity, R.string.login_failed);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return saveCredentials(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showFailure(result);
    }

}
