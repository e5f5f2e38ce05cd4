/*
 * Reads an ad-wall reply: the "result" string is always copied, a "success" reply adds the
 * platform names and a "failed" reply adds the "text" message. Any other result leaves both unset.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.GetAdPlatformList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWallParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseAdWall(data);
	}

	public GetAdPlatformList parseAdWall(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		GetAdPlatformList getAdPlatformList = new GetAdPlatformList();
		getAdPlatformList.setResult(result);
		if ("success".equals(result)) {
			JSONArray platformList = jsonObject
					.getJSONArray("adwall");
			if (platformList != null && platformList.length() > 0) {
				String[] platforms = new String[platformList.length()];
				for (int i = 0; i < platformList.length(); ++i) {
					// Each array element must be a JSON string; any other type makes this cast
					// throw ClassCastException.
					platforms[i] = (String) platformList.get(i);
				}
				getAdPlatformList.setPlatforms(platforms);
			}
		} else if("failed".equals(result)){
			getAdPlatformList.setText(jsonObject.getString("text"));
		}
		return getAdPlatformList;
	}
}
