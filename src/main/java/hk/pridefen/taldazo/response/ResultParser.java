/*
 * Reads the string under the result key of a JSON response. parse delegates to parseResult, and
 * malformed text or a missing key throws JSONException.
 */
package hk.pridefen.taldazo.response;

import hk.pridefen.taldazo.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseResult(response);
	}

	public String parseResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		return json.getString("result");
	}
}
