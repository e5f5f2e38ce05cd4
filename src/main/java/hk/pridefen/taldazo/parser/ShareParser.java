/*
 * Returns a string map with the reply's "result" and "sharetext"; both keys are required and
 * "sharetext" is read whatever the result is.
 */
package hk.pridefen.taldazo.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseShare(data);
	}

	public Map<String, String> parseShare(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String text = jsonObject.getString("sharetext");
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", result);
		map.put("sharetext", text);
		return map;
	}
}
