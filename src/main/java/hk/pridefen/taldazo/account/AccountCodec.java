/*
 * Turns an AccountInfo into encrypted bytes and back. Encoding serialises it to JSON text with
 * JsonUtil and encrypts that text with the key from Base64Util.getKey(). Decoding decrypts with
 * the same key, casts the result to String and parses it as a JSONObject into an AccountInfo.
 */
package hk.pridefen.taldazo.account;

import android.content.Context;

import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.ObjectCipher;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.network.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCodec {
	
	public static AccountInfo decodeAccount(Context ctx, byte[] encodedAccount) throws JSONException, ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		
		AccountInfo accountInfo = null;
		String str = (String) ObjectCipher.decrypt(Base64Util.getKey(),
				encodedAccount);
		// A null decrypt result gives a null AccountInfo rather than an exception.
		if (str != null) {
			JSONObject jsonObj = new JSONObject(str);
			accountInfo = new AccountInfo(jsonObj);
		}
		return accountInfo;
	}

	public static byte[] encodeAccount(Context ctx, AccountInfo account) throws JSONException {
		String jsonStr = JsonUtil.toJsonString(account);
		return jsonStr != null ? ObjectCipher.encrypt(
				Base64Util.getKey(), jsonStr) : null;
	}

}
