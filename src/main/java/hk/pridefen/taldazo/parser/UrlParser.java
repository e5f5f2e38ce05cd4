/*
 * Returns the "url" of a reply whose result is "success" and null otherwise, so callers cannot
 * tell a "failed" reply from other non-success results.
 */
package hk.pridefen.taldazo.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得网址解析
 * 
 * @className UrlParser
 * @package hk.pridefen.taldazo.parser
 */
public class UrlParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseUrl(data);
	}

	public String parseUrl(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String rechargeUrl = null;
		if ("success".equals(result)) {
			rechargeUrl = jsonObject.getString("url");
		}
		return rechargeUrl;
	}
}
