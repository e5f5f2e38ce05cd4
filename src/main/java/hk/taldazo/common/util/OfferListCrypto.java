package hk.taldazo.common.util;

import android.content.Context;

/**
 * The offer list in preferences, encrypted as Base64Util does with its key.
 */
public class OfferListCrypto {

	public static String encrypt(Context context, String text) {
		return Base64Util.encrypt(Base64Util.getKey(), text);
	}

	public static String decrypt(Context context, String text) {
		return Base64Util.decrypt(Base64Util.getKey(), text);
	}
}
