package hk.taldazo.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceInfo {

	public static String getMacAddress(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The number of double-byte (non-Latin-1) characters, such as Chinese ones.
	 */
	public static int getByteLength(String text) {
		int n = 0;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) > 0xff)
				n++;
		return n;
	}

	public static int getCharLength(String text) {
		return text.length();
	}
}
