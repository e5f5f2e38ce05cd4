/*
 * For a phone number, optionally loads server settings, then saves the phone as the username
 * preference and one of two fixed strings, Base64-encoded and chosen by type, as the password
 * preference. It then starts the main screen. Every path that returns gives true, so the failure
 * toast in showResult is not reached.
 */
package hk.pridefen.taldazo;

import android.os.AsyncTask;

import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.util.Base64Util;
import hk.pridefen.taldazo.network.SettingsLoader;

class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
    final LoginActivity activity;
    private final int type;

    public ResetPasswordTask(LoginActivity activity, int type) {
        super();
        this.activity = activity;
        this.type = type;
    }

    private boolean saveDefaultCredentials(String phone) {
        activity.putPref("pref_username_key", phone);
        // type 2 selects the first constant, and any other type value selects the second.
        if (type == 2) {
            activity.putPref("pref_passwd_key", Base64Util.encode("995995"));
        } else {
            activity.putPref("pref_passwd_key", Base64Util.encode("00000"));
        }
        // startMainScreen is called from doInBackground, on the worker thread, after both
        // preferences are written.
        activity.startMainScreen();
        return true;
    }

    protected Boolean resetPassword(String... params) {
        String phone = params[0];
        // boolean flag read from the resources
        if (Boolean.parseBoolean(activity.getString(R.id.thin_release_enabled))) {
            SettingsLoader.loadSettings(activity.getApplicationContext(), activity.config);
            SettingsLoader.loadImServer(activity.getApplicationContext(), activity.config);
        }
        return saveDefaultCredentials(phone);
    }

    protected void showResult(Boolean result) {
        // resetPassword returns true on every path that returns, so this toast is not reached by
        // the code here.
        if (!result)
            MessageHelper.showToast(activity, R.string.login_failed);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return resetPassword(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
    }
}
