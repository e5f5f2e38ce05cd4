/*
 * Returns the "phone" value of a reply whose result is "success", or null for any other result, so
 * callers must check for null.
 */
package hk.pridefen.taldazo.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parsePhone(data);
	}

	public String parsePhone(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String telNumber = null;
		if ("success".equals(result)) {
			telNumber = jsonObject.getString("phone");
		}
		return telNumber;
	}
}
