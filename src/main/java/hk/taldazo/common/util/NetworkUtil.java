package hk.taldazo.common.util;

import android.content.Context;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return MessageHelper.isNetworkAvailable(context);
	}
}
