package hk.pridefen.taldazo.alipay;

import android.text.TextUtils;

/**
 * Reads the reply of AliPay.pay, in the form "resultStatus={6001};memo={...};result={...}". A
 * null reply gives a result with no fields.
 */
public class PayResult {
	private final String resultStatus;
	private final String memo;

	public PayResult(String raw) {
		resultStatus = getField(raw, "resultStatus");
		memo = getField(raw, "memo");
	}

	private static String getField(String raw, String key) {
		int start = raw == null ? -1 : raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		return raw.substring(start, raw.indexOf('}', start));
	}

	/**
	 * The memo, or the status code when the memo is empty.
	 */
	public String getMessage() {
		return TextUtils.isEmpty(memo) ? resultStatus : memo;
	}
}
