/*
 * Resolves a phone number through an SMS round trip. It fetches platform info from the
 * register_sms_code endpoint and sends a text with the returned SMS id to the platform number.
 * After waiting the platform's first interval, it polls register_sms_result until a non-empty
 * phone comes back or the retries run out. A progress dialog covers the work, and the phone, or
 * null after a failure, cancellation or timeout, is passed to onSmsCodeReceived. The activity is
 * held weakly, and isCancelled is checked between steps.
 */
package hk.pridefen.taldazo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.SmsPlatformInfo;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.PhoneParser;
import hk.pridefen.taldazo.parser.SmsCodeParser;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SmsPlatformTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * These timing fields are static, so values read from one platform response carry over to
	 * later tasks until they are overwritten.
	 */
	private static int retryIntervalMs = 5000;
	private static int pollIntervalMs = 3000;
	private static int maxPollCount = 4;

	private final WeakReference<LoginActivity> activityRef;
	private ProgressDialog progressDialog;

	public SmsPlatformTask(LoginActivity activity) {
		activityRef = new WeakReference<LoginActivity>(activity);
	}

	protected String requestPlatformSms(Void...params) {
		Activity activity = activityRef.get();
		// When the activity is gone or the task is cancelled, no request is made and the result is
		// null.
		if (activity == null || isCancelled()) return null;
		try {
			String url = LabelFormatter.getPrefixedText(activity, R.string.register_sms_code);
			JSONObject jsonParams = new JSONObject();
			ApiRequest req = new ApiRequest(url, jsonParams, new SmsCodeParser());
			// The cast relies on SmsCodeParser producing SmsPlatformInfo. A null result ends the
			// task with null before any SMS is sent.
			SmsPlatformInfo platformInfo = (SmsPlatformInfo) NetUtil.postRequest(activity, req);
			if (platformInfo == null) return null;
			if (isCancelled()) return null;
			SmsManager smsManager = SmsManager.getDefault();
			String message = "CCREG:" + platformInfo.getSmsId();
			smsManager.sendTextMessage(platformInfo.getPlatformNumber(), null, message, null, null);
			Logger.info("GetSMSPlatformInfoAsyncTask", "send message: " + message);
			// Intervals arrive as seconds in string form; for example, "5" becomes 5000 ms. A
			// non-numeric value throws NumberFormatException, which is caught below, so the task
			// ends with null even though the SMS has already been sent.
			retryIntervalMs = Integer.parseInt(platformInfo.getFirstInterval()) * 1000;
			Thread.sleep(retryIntervalMs);
			maxPollCount = Integer.parseInt(platformInfo.getRetryTimes());
			pollIntervalMs = Integer.parseInt(platformInfo.getInterval()) * 1000;
			// The loop runs maxPollCount + 1 times. With a retry count of 4 it polls 5 times,
			// sleeping pollIntervalMs after each empty answer, including the last one.
			for (int i = 0; i <= maxPollCount; i++) {
		        if (isCancelled()) return null;
				JSONObject jsonParams2 = new JSONObject();
				jsonParams2.put("smsid", platformInfo.getSmsId());
				String url2 = LabelFormatter.getPrefixedText(activity, R.string.register_sms_result);
				ApiRequest req2 = new ApiRequest(url2, jsonParams2, new PhoneParser());
				String phone = (String) NetUtil.postRequest(activity, req2);
				// The first non-empty phone ends polling immediately.
				if (!TextUtils.isEmpty(phone)) return phone;
				Thread.sleep(pollIntervalMs);
			}
		} catch (Exception e) {
			// Any exception, including an interrupted sleep or a JSON error, is printed, and the
			// method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
	
	protected void showResult(String phone) {
        try {
    		// Errors from dismissing the dialog are swallowed, so the activity callback still
    		// runs.
    		if (progressDialog != null) progressDialog.dismiss();
        } catch (Throwable t) {
        	t.printStackTrace();
        }
		LoginActivity activity = activityRef.get();
		if (activity == null) return;
        if (isCancelled()) return;
        // phone may be null, and the activity receives null for every failure path.
        activity.onSmsCodeReceived(phone);
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestPlatformSms(params);
	}

	@Override
	protected void onPostExecute(String phone) {
		showResult(phone);
	}
	
	@Override
	protected void onPreExecute() {
		Activity activity = activityRef.get();
		// With no activity, no dialog is created, and showResult handles a null progressDialog.
		if (activity == null) return;
        // ProgressDialog.show already displays an indeterminate, cancelable dialog. Cancelling the
        // dialog does not cancel this task, because no cancel listener is set.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.sms_code_progress), true, true);
        progressDialog.show();
    }
}
