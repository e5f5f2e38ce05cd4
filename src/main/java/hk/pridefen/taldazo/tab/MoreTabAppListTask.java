/*
 * Fetches the user's app list from the server in the background. Back on the UI thread, it stores
 * each app in the activity's ad item repository at that app's own index, then refreshes the ad
 * slots. A failure, a null response or a status other than "success" yields null, which leaves the
 * slots untouched.
 */
package hk.pridefen.taldazo.tab;

import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.SquareAppInfo;
import hk.pridefen.taldazo.parser.AppListParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

class MoreTabAppListTask extends AsyncTask<Void, Void, List<SquareAppInfo>> {
    final MoreTabActivity activity;
    
    MoreTabAppListTask(MoreTabActivity activity) {
        this.activity = activity;
    }

    protected List<SquareAppInfo> loadAppList(Void... params) {
        try {
            JSONObject object = new JSONObject();
            String action = LabelFormatter.getPrefixedText(activity, R.string.api_get_app_list);
            ApiRequest application = new ApiRequest(action, object, new AppListParser());
            object.put("user_number", activity.username);
            Object result = NetUtil.postRequest(activity, application);
            if (result != null) {
                // The parser's result is read as a map whose "result" entry is the status and
                // whose "appList" entry is the app list; any other shape throws a
                // ClassCastException, which the catch below turns into null.
                Map jresult = (Map) result;
                String status = (String) jresult.get("result");
                if ("success".equals(status)) {
                    List<SquareAppInfo> appInfos = (List<SquareAppInfo>) jresult.get("appList");
                    return appInfos;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    protected void showAppList(List<SquareAppInfo> appInfos) {
        // An empty list is treated like a failed fetch, so refreshAdSlots runs only when at least
        // one app was saved.
        if (appInfos != null && appInfos.size() > 0) {
            for (SquareAppInfo info : appInfos) {
                activity.adItemRepository.saveSquareApp(info, info.getIndex());
            }
            activity.refreshAdSlots();
        }
    }

    @Override
    protected List<SquareAppInfo> doInBackground(Void... params) {
        return loadAppList(params);
    }
    
    @Override
    protected void onPostExecute(List<SquareAppInfo> appInfos) {
        showAppList(appInfos);
    }
}
