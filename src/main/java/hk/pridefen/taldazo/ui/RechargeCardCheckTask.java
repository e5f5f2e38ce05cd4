/*
 * Checks the entered card number against the server in the background. For a successful reply
 * carrying a plan from 1 to 5, it sets the activity's mode and notifies it of the new state. The
 * trimmed number is saved as pendingValue. codeSent is cleared at the start and set again only
 * when a reply arrives.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.ChargePlanResult;
import hk.pridefen.taldazo.parser.ChargePlanParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

import org.json.JSONObject;

class RechargeCardCheckTask extends AsyncTask<Void, Void, ChargePlanResult> {
	
	final RechargeActivity activity;
	
	RechargeCardCheckTask(RechargeActivity activity) {
		this.activity = activity;
	}

	private String lastCardNumber = null;

	@Override
	protected ChargePlanResult doInBackground(Void... params) {
		activity.codeSent = false;

		ChargePlanResult result = null;
		try {
			JSONObject obj = new JSONObject();
			activity.pendingValue = activity.emailEdit.getText().toString().trim();
			obj.put("card_number", activity.pendingValue);
			String requestUrl = LabelFormatter.getTitledText(activity, R.string.label_check_card_plan);
			ApiRequest apiRequest = new ApiRequest(requestUrl, obj, new ChargePlanParser());
			result = NetUtil.postRequestPlain(activity, apiRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ChargePlanResult result) {
		if (result != null) {
			activity.codeSent = true;
			if ("success".equals(result.getResult())) {
				Integer mode = result.getChargePlan();
				// Plans outside 1 to 5, such as 0 or 6, leave the mode as it was; a non-success
				// reply only sets codeSent.
				if (mode != null && (mode > 0 && mode < 6)) {
					activity.mode = mode;
					activity.onStateChanged(mode);
				}
			}
		} else {
			activity.codeSent = false;
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
