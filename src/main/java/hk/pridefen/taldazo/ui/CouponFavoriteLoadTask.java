/*
 * Loads the user's favorite coupons on a background thread, shows them in the activity's list and
 * brings the local coupon store in line with the server. onPreExecute shows a progress dialog and
 * onPostExecute dismisses it. In between, doInBackground sends either the server list or, when the
 * request yields null, the stored list through publishProgress. onProgressUpdate then builds the
 * adapter on the UI thread, and a publish with no arguments means there is nothing to show.
 */
package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import hk.taldazo.common.helper.MessageHelper;
import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.CouponAdapter;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.data.CouponDao;
import hk.pridefen.taldazo.parser.CouponParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CouponFavoriteLoadTask extends AsyncTask<Void, List<Coupon>, Void> {

	private ProgressDialog progressDialog;
	final CouponFavoriteActivity activity;

	CouponFavoriteLoadTask(CouponFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject obj = new JSONObject();
			String url = LabelFormatter.getPrefixedText(activity, R.string.label_get_coupon_collections);
			ApiRequest apiRequest = new ApiRequest(url, obj, new CouponParser());
			obj.put("user_number", activity.username);
			List<Coupon> coupons = NetUtil.postRequest(activity, apiRequest);
			if (coupons != null) {
				Logger.info("CouponFavoriteActivity", coupons.toString());
				// The fetched list is shown before the store sync, so the UI does not wait for the
				// database work.
				publishProgress(coupons);
				List<String> oldCouponIds = CouponDao.getCouponIds(activity);
				// When getCouponIds returns null, no sync runs at all.
				if (oldCouponIds != null) {
					List<Coupon> couponListD = new ArrayList<Coupon>(); // coupons whose ids are already stored
					List<Coupon> couponListI = new ArrayList<Coupon>(); // coupons whose ids are not stored yet
					for (Coupon coupon : coupons) {
						String id = coupon.getId();
						// Coupons with an empty or null id go into neither list, so they never
						// reach the store.
						if (!TextUtils.isEmpty(id)) {
							// Split the coupons by whether their id is already stored
							if (oldCouponIds.contains(id)) {
								couponListD.add(coupon);
							} else {
								couponListI.add(coupon);
							}
						}
					}
					// Collects stored ids that are absent from the fetched list. For example,
					// stored [a, b, c] and fetched [b, d] give D=[b], I=[d] and D2=[a, c].
					List<String> couponListD2 = new ArrayList<String>();
					for (String oldId: oldCouponIds) {
						boolean found = false;
						for (Coupon coupon: couponListD) {
							if (oldId.equals(coupon.getId())) {
								found = true;
								break;
							}
						}
						if (!found) {
							// The stored id is missing from the fetched coupons
							couponListD2.add(oldId);
						}
					}				
					// The three lists go to CouponDao in this order: coupons not yet stored,
					// coupons already stored, and stored ids that were not fetched.
					CouponDao.syncCoupons(activity, couponListI, couponListD, couponListD2);
				}
			} else {
				// Fall back to the stored coupons
				List<Coupon> coupons2 = CouponDao.getAllCoupons(activity);
				if (coupons2 != null && coupons2.size() > 0) {
					publishProgress(coupons2);
				} else {
					// A call with no argument gives onProgressUpdate an empty array, which selects
					// the empty-coupons message.
					publishProgress();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Any exception from dismiss is caught and printed, so a failed dismiss does not escape
		// onPostExecute.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(List<Coupon>... items) {
		// The empty text is shown in both branches; only its message differs, and a list also
		// replaces the adapter.
		activity.emptyText.setVisibility(View.VISIBLE);
		if (items.length == 0) {
			activity.emptyText.setText(R.string.message_empty_coupons);
			MessageHelper.showMessage(activity, R.string.message_empty_coupons);
		} else {
			activity.emptyText.setText(R.string.message_empty_coupon_list);
			List<Coupon> coupons = items[0];
			activity.couponAdapter = new CouponAdapter(activity, coupons);
			activity.couponList.setAdapter(activity.couponAdapter);
		}
	}
	
	@Override
	protected void onPreExecute() {
		// The true flags make the dialog indeterminate, with no percentage, and cancelable by the
		// user.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_prompt), true, true);
		progressDialog.show();
	}


}
