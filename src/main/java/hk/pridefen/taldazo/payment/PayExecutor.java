package hk.pridefen.taldazo.payment;

import android.app.Activity;
import android.content.Intent;

import hk.pridefen.taldazo.pay.PayInfo;

/**
 * Hands an order to the UnionPay payment plug-in, a separate app (PayInfo.payPackage). It answers
 * through onActivityResult with requestCode 1.
 */
public class PayExecutor {
	public void pay(Activity activity, String xml) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(PayInfo.payPackage);
		intent.putExtra("action_cmd", PayInfo.payCommand);
		intent.putExtra("xml", xml);
		intent.putExtra("merchantPackageName", activity.getPackageName());
		activity.startActivityForResult(intent, 1);
	}
}
