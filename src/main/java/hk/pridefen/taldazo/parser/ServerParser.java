/*
 * Picks the first enabled IM server from a "success" reply and copies its address and ports into
 * an IMServerInfoResult.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.IMServerInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseServer(data);
	}

	public IMServerInfoResult parseServer(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		IMServerInfoResult imServerInfoResult = new IMServerInfoResult();
		if ("success".equals(result)) {
			// If no entry is enabled, setResult is never called, so the result keeps whatever
			// default IMServerInfoResult gives it.
			JSONArray servers = jsonObject.getJSONArray("server");
			if (servers != null && servers.length() > 0) {
				// Entries are checked in order and the loop stops at the first with "enable" equal
				// to 1; later servers are ignored even if enabled.
				for (int i = 0; i < servers.length(); ++i) {
					JSONObject server = servers.getJSONObject(i);
					if (server.getInt("enable") == 1) {
						imServerInfoResult.setResult(true);
						imServerInfoResult.setAddress(server.getString("address"));
						imServerInfoResult.setXmppPort(server.getInt("xmpp_port"));
						imServerInfoResult.setHttpPort(server.getInt("http_port"));
						imServerInfoResult.setEnabled(true);
						break;
					}
				}
			}
		} else {
			imServerInfoResult.setResult(false);
		}
		return imServerInfoResult;
	}
}
