/*
 * Parses an award reply into a string map that always has "result" and "text", plus "my_award" and
 * "referee_award" only on "success".
 */
package hk.pridefen.taldazo.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseAward(data);
	}

	public Map<String, String> parseAward(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String text = jsonObject.getString("text");

		Map<String, String> map = new HashMap<String, String>();
		map.put("result", result);
		map.put("text", text);

		if ("success".equals(result)) {
			// Both awards are read as ints and stored as decimal text, so an award of 5 becomes
			// "5".
			map.put("my_award", jsonObject.getInt("my_award") + "");
			map.put("referee_award", jsonObject.getInt("referee_award") + "");
		}

		return map;
	}
}
