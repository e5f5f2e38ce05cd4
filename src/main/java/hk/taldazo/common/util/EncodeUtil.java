package hk.taldazo.common.util;

import android.util.Base64;

public class EncodeUtil {

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
