/*
 * Fetches the slot machine outcome for the activity's coupon type on a background thread. It hands
 * the outcome, or null on failure, to the activity's bitmapLoader for delayed display.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.CouponSlotMachine;
import hk.pridefen.taldazo.parser.WeiboResultParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CouponTypeLoadTask extends AsyncTask<Void, Void, Void> {

	final CouponSlotMachineActivity activity;
	
	CouponTypeLoadTask(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CouponSlotMachine result = null;
		try {
			JSONObject obj = new JSONObject();
			String url = LabelFormatter.getPrefixedText(activity, R.string.label_coupon_slot_machine);
			ApiRequest apiRequest = new ApiRequest(url, obj, new WeiboResultParser());
			obj.put("user_number", activity.username);
			// activity.coupon must be set before execute, or its type id cannot be read here.
			obj.put("coupon_type_id", activity.coupon.getTypeId());

			result = NetUtil.postRequest(activity, apiRequest);
			if (result != null) {
				Logger.info(CouponSlotMachineActivity.TAG, result.toString());
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
		// This runs even when the JSON step fails or the request returns null, so a null result is
		// posted too.
		activity.bitmapLoader.postResult(result); // post the result to the handler, which delays it
		return null;
	}
}
