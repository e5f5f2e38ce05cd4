/*
 * Removes one coupon from the user's favorites on a background thread. It posts a request that
 * marks the coupon unavailable and, on success, updates the local store. The outcome reaches the
 * UI thread through publishProgress. An empty call there shows a failure toast, while a result map
 * hides the delete view and stub and rebuilds the list.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.CouponAdapter;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.data.CouponDao;
import hk.pridefen.taldazo.parser.ResultMapParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CouponFavoriteRemoveTask extends AsyncTask<Void, Map<String, String>, Void> {

	final CouponFavoriteActivity activity;
	private String couponId;
	
	public CouponFavoriteRemoveTask(CouponFavoriteActivity activity, String couponId) {
		this.activity = activity;
		this.couponId = couponId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject obj = new JSONObject();
			String urlLabel = LabelFormatter.getPrefixedText(activity, R.string.label_add_coupon_collections);
			ApiRequest apiRequest = new ApiRequest(urlLabel, obj, new ResultMapParser());
			// The request body is {context: [{user_number, coupon_id, available: false}]}, a
			// one-element array.
			JSONArray array = new JSONArray();
			JSONObject item = new JSONObject();
			item.put("user_number", activity.username);
			item.put("coupon_id", couponId);
			item.put("available", false);
			array.put(item);
			obj.put("context", array);
			Map<String, String> resultMap = NetUtil.postRequest(activity, apiRequest);
			if (resultMap != null) {
				// The publish happens after the store update, and only for a successful reply;
				// any other reply shows the failure toast.
				String result = resultMap.get("result");
				if (result.equals("success")) {
					CouponDao.setCouponAvailable(activity, couponId, false);
					publishProgress(resultMap);
				} else {
					publishProgress();
				}
				
			} else {
				// A null reply, like a non-success result, publishes nothing, so onProgressUpdate
				// shows the failure toast.
				publishProgress();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Map<String, String>... result) {
		if (result.length == 0) {
			Toast.makeText(activity, R.string.toast_remove_coupon_collection_failure, Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> resultMap = result[0];
			activity.deleteView.setVisibility(View.GONE);
			activity.stubHelper.hide();
			// The list is rebuilt from CouponDao, not from the reply, so it reflects the store
			// change made in doInBackground.
			activity.couponAdapter = new CouponAdapter(activity, CouponDao.getAllCoupons(activity));
			activity.showList();
		}
	}

}
