package hk.pridefen.taldazo.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the network the phone is on (for example "WIFI" or "MOBILE"); a call record sends it as
 * its network type. Empty when there is no network.
 */
public class CallerIdHelper {
	public static String getToken(Activity activity) {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
}
