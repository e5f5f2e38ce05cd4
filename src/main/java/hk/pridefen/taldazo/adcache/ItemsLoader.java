/*
 * Background task that posts an empty JSON object to the platform-list URL and parses the reply
 * with AdWallParser into a GetAdPlatformList. On success it caches the list on the loader and
 * saves it comma-joined in Settings. On failure it republishes the saved value. Results go through
 * publishProgress, so the listener runs on the UI thread.
 */
package hk.pridefen.taldazo.adcache;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.GetAdPlatformList;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.AdWallParser;

import org.json.JSONObject;

class ItemsLoader extends AsyncTask {
    final AdConfigLoader loader;

    ItemsLoader(AdConfigLoader loader) {
        this.loader = loader;
    }

    protected Void loadItems(Void... params) {
        String numbers;
        String url = LabelFormatter.getPrefixedText(this.loader.activity, R.string.get_adplatformlist_url);
        JSONObject jsonObject = new JSONObject();
        ApiRequest request = new ApiRequest(url, jsonObject, new AdWallParser());
        GetAdPlatformList account = (GetAdPlatformList) NetUtil.postRequest(this.loader.activity, request);
        // The request counts as failed when there is no response or its result is not "success".
        // With nothing saved, zero arrays are published, which applyItems turns into
        // onItems(null).
        if (account == null || !"success".equals(account.getResult())) {
            numbers = this.loader.settings.getPhoneNumber();
            if (numbers != null) {
                publishProgress(new String[][]{numbers.split(",")});
            } else {
                publishProgress(new String[0][]);
            }
        } else {
            // On success the list is published even if it is null. An empty or null list clears
            // the saved value, and otherwise it is saved joined, e.g. ["a","b"] as "a,b".
            this.loader.cachedItems = account.getPlatforms();
            String[][] strArr = new String[1][];
            strArr[0] = this.loader.cachedItems;
            publishProgress(strArr);
            if (this.loader.cachedItems != null && this.loader.cachedItems.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : this.loader.cachedItems) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(s);
                }
                this.loader.settings.setPhoneNumber(sb.toString());
            } else {
                this.loader.settings.setPhoneNumber(null);
            }
        }
        return null;
    }

    /**
     * values[0] is the whole list, not its first element.
     */
    protected void applyItems(String[]... values) {
        if (values.length > 0) {
            this.loader.listener.onItems(values[0]);
        } else {
            this.loader.listener.onItems(null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadItems((Void[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        applyItems((String[][]) values);
    }
}
