/*
 * Fetches the current user's coupons in the background and shows them in the activity's list.
 * onPreExecute opens a progress dialog and doInBackground posts the query. onProgressUpdate then
 * fills the list on the UI thread, and onPostExecute closes the dialog.
 */
package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.CouponAdapter;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.CouponParser2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CouponLoadTask extends AsyncTask<Void, List<Coupon>, Void> {
	private ProgressDialog progressDialog;
	final CouponActivity activity;

	CouponLoadTask(CouponActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the query body from the user number. When the data helper has a location, it adds
	 * latitude from index 0 and longitude from index 1, both as strings.
	 */
	protected Void loadCoupons(Void... params) {
		try {
			JSONObject requestObj = new JSONObject();
			String api = LabelFormatter.getPrefixedText(activity, R.string.query_coupon_api);
			ApiRequest request = new ApiRequest(api, requestObj,
					new CouponParser2());
			requestObj.put("user_number", activity.username);
			double[] location = activity.dataHelper.getLocation();
			if(location != null) {
				requestObj.put("user_location_latitude", String.valueOf(location[0]));
				requestObj.put("user_location_longtitude", String.valueOf(location[1]));
			}
			List<Coupon> result = (List<Coupon>) NetUtil.postRequest(activity, request);
			if (result != null) {
				Logger.debug(CouponActivity.TAG, result.toString());
				publishProgress(result);
				for(Coupon coupon : result) {
				}				
			} else {
				// An empty array reaches showCoupons as zero values, which it treats as a failed
				// request and reports as no coupons found.
				publishProgress(new List[] {});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dismiss can throw if the activity's window is already gone, so the error is only printed.
	 */
	protected void dismissProgress(Void result) {
		if(progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void showCoupons(List<Coupon>... values) {
		activity.emptyText.setVisibility(View.VISIBLE);
		// No values means the request failed
		if (values.length == 0) {
			activity.emptyText.setText(R.string.no_coupons);
			MessageHelper.showToast(activity, R.string.no_coupons);
			return;
		}
		List<Coupon> result = values[0];		
		// Only the first published list is used, and a new adapter replaces any earlier one.
		CouponAdapter couponAdapter = new CouponAdapter(activity, result);
		activity.couponList.setAdapter(couponAdapter);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadCoupons(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}

	@Override
	protected void onPreExecute() {
		// Shows an untitled, indeterminate, cancelable progress dialog before the request starts.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.load_coupons), true, true);
		progressDialog.show();		
	}

	@Override
	protected void onProgressUpdate(List<Coupon>... values) {
		showCoupons(values);
	}
}
