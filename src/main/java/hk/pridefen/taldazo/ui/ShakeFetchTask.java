/*
 * Fetches the shake result from the server in the background and shows its text in the activity's
 * statusText. The request carries the user's number, the ad id when an ad is set and the location
 * when amounts is set; the reply's texts go into dialogTitle and dialogMessage.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.ShakeSign;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.BalanceParser2;

class ShakeFetchTask extends AsyncTask<Void, String, Void> {

    final ShakeActivity activity;

    ShakeFetchTask(ShakeActivity activity) {
        this.activity = activity;
    }

    protected Void fetchShakeInfo(Void ... params) {
        try {
            JSONObject requestData = new JSONObject();
            String url = LabelFormatter.getPrefixedText(activity, R.string.vote_topic_info);
            ApiRequest request2 = new ApiRequest(url, requestData, new BalanceParser2());
            requestData.put("user_number", activity.userName);
            if (null != activity.adCallback) {
                requestData.put("ad_id", String.valueOf(activity.adCallback.getId()));
            }
            // amounts holds latitude at index 0 and longitude at index 1.
            if (activity.amounts != null) {
                requestData.put("user_location_latitude", String.valueOf(activity.amounts[0]));
                requestData.put("user_location_longtitude", String.valueOf(activity.amounts[1]));
            }
            ShakeSign result = (ShakeSign) NetUtil.postRequest(activity, request2);
            if (null != result) {
                Log.i("ShakeActivity", result.toString());
                activity.dialogTitle = result.getText();
                activity.dialogMessage = result.getWeiboText();
            }
        } catch (Exception e) {
            // On any exception, the title becomes a fixed error string, so the status line still
            // shows something.
            activity.dialogTitle = activity.getResources().getString(R.string.bianma_2002);
            e.printStackTrace();
        } finally {
            // Publishing from finally runs in every case, so a null reply without an exception
            // republishes the previous dialogTitle; onProgressUpdate then sets the text on the
            // main thread, where views may be touched.
            publishProgress(new String[] { activity.dialogTitle });
        }

        return null;
    }

    protected void updateText(String ... text) {
        activity.statusText.setText(text[0]);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchShakeInfo(params);
    }

    @Override
    protected void onProgressUpdate(String... text) {
        updateText(text);
    }
}
