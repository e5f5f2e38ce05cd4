/*
 * Asks the server, in the background, to remove one coupon from the user's favourites, and deletes
 * the local copy on success. On the UI thread it then shows the server's message and reloads the
 * list from local storage.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.CouponAdapter;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.data.CouponDao;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteUpdateTask extends AsyncTask<Void, Map<String, String>, Void> {
	final CouponFavoriteActivity activity;
	private String couponId;

	public FavoriteUpdateTask(CouponFavoriteActivity activity, String couponId) {
		this.activity = activity;
		this.couponId = couponId;
	}

	protected Void updateFavorite(Void... params) {
		try {
			JSONObject requestObj = new JSONObject();
			String api = LabelFormatter.getPrefixedText(activity, R.string.remove_coupon_api);
			ApiRequest request = new ApiRequest(api,
					requestObj, new ResultMapParser());
			// The body has the form {"context":[{"user_number":…, "coupon_id":…}]}, a one-element
			// array under "context".
			JSONArray jsonArray = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("user_number", activity.username);
			obj.put("coupon_id", couponId);
			jsonArray.put(obj);
			requestObj.put("context", jsonArray);
			Map<String, String> result = (Map<String, String>) NetUtil.postRequest(activity,
					request);
			// A null response is published as an empty array, which showResult turns into a
			// delete-failure toast. A JSONException publishes nothing, so no toast appears at all.
			if (result != null) {
				// Remove the local copy once the server confirmed the deletion
				if (result.get("result").equals("success")) {
					CouponDao.deleteCoupon(activity, couponId);
				}
				publishProgress(result);
			} else {
				publishProgress(new Map[] {});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	protected void showResult(Map<String, String>... values) {
		if (values.length == 0) {
			Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Map<String, String> result = values[0];
		// The toast text comes from the response's "text" entry.
		Toast.makeText(activity, result.get("text"), Toast.LENGTH_SHORT)
				.show();
		// The list is rebuilt from all locally stored coupons, so it reflects the local delete
		// made in the background.
		activity.couponAdapter = new CouponAdapter(activity,
				CouponDao.getAllCoupons(activity));
		activity.couponList.setAdapter(activity.couponAdapter);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return updateFavorite(params);
	}

	@Override
	protected void onProgressUpdate(Map<String, String>... values) {
		showResult(values);
	}
}
