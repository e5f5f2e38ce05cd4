// Stands in for the Alipay payment SDK: billing is not available here, so every order answers unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={unpaid: Alipay is not available};result={}";
	}
}
