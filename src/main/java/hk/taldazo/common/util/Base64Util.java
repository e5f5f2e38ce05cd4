package hk.taldazo.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64 of the stored password, and AES (as Base64 text) for values the app keeps in its
 * preferences.
 */
public class Base64Util {

	private static final Key KEY = new SecretKeySpec(CryptoUtils.md5("hk.taldazo.common").getBytes(), 0, 16, "AES");

	public static String encode(String text) {
		return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	public static Key getKey() {
		return KEY;
	}

	public static Key defaultKey() {
		return getKey();
	}

	/**
	 * Returns null when the text can't be encrypted.
	 */
	public static String encrypt(Key key, String text) {
		try {
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the text is not something encrypt made with this key.
	 */
	public static String decrypt(Key key, String text) {
		try {
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
