/*
 * Checks for an app update on a background thread. It posts a version request built from a
 * prefixed action string, parses the reply into version info, and compares the server version with
 * the installed one. Only a newer version is published to the UI thread. There, ActionRunner acts
 * on it and the current day of month is saved in preferences.
 */
package hk.pridefen.taldazo.tab;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import hk.taldazo.common.log.LogUtil;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.UpdateVersionInfo;
import hk.pridefen.taldazo.calllog.ActionRunner;
import hk.pridefen.taldazo.parser.AppUpdateParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.network.SignatureChecker;

import java.util.Calendar;

import org.json.JSONObject;

class DialerInfoTask extends AsyncTask<Void, UpdateVersionInfo, Void> {

    final DialerTabActivity activity;

    DialerInfoTask(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject data = new JSONObject();
            String cmd = LabelFormatter.getPrefixedText(activity,
                    R.string.action_version);
            ApiRequest json = new ApiRequest(cmd, data, new AppUpdateParser());
            // A null reply means nothing is published. Any exception from the request or from
            // parsing is printed and swallowed, so the task ends quietly.
            UpdateVersionInfo versionInfo = (UpdateVersionInfo) NetUtil.postRequest(activity, json);
            if (versionInfo != null) {
                LogUtil.d("DialerTabActivity", versionInfo.toString());
                String currentVers = SignatureChecker.getVersionName(activity);
                String downloadVers = versionInfo.getVersion();
                if (SignatureChecker.isNewerVersion(currentVers, downloadVers)) {
                    publishProgress(versionInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(UpdateVersionInfo... info) {
        // Only the first published info is used.
        new ActionRunner(activity, activity.callContext).run(info[0]);
        SharedPreferences.Editor editor = activity.preferences.edit();
        Calendar calendar = Calendar.getInstance();
        // Only the day of month is stored, e.g. "15", so the same date in another month gives the
        // same value.
        editor.putString(activity.getString(R.string.pref_app_info_day), String.valueOf(
                calendar.get(Calendar.DATE)));
        editor.commit();
    }
}
