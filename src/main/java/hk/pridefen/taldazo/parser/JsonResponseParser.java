package hk.pridefen.taldazo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the numbers of the uploaded contacts that are app users. Returns null unless result is
 * "success"; then "contact_list" is a required array of number strings.
 */
public class JsonResponseParser extends ResponseParser<List<String>> {

	@Override
	public List<String> parse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		List<String> numbers = null;
		if ("success".equals(jsonObject.getString("result"))) {
			JSONArray array = jsonObject.getJSONArray("contact_list");
			numbers = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				numbers.add(array.getString(i));
			}
		}
		return numbers;
	}
}
