/*
 * Builds a map for the app list reply: "result" always holds the result string, and "appList" is
 * added only on "success", holding one SquareAppInfo per array entry in the same order.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.SquareAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseAppList(data);
	}

	public Map<String, Object> parseAppList(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		List<SquareAppInfo> appList = new ArrayList<SquareAppInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		if ("success".equals(result)) {
			JSONArray jsonArray = new JSONArray();
			jsonArray = jsonObject.getJSONArray("appList");
			for (int i = 0; i < jsonArray.length(); i++) {
				SquareAppInfo squareAppInfo = new SquareAppInfo();
				JSONObject object = jsonArray.getJSONObject(i);
				squareAppInfo.setIndex(object.getInt("index"));
				squareAppInfo.setIconUrl(object.getString("iconUrl"));
				squareAppInfo.setUrl(object.getString("url"));
				// Only an "enable" value of exactly 1 counts as enabled; 0, 2 or any other number
				// gives false.
				squareAppInfo.setEnable(object.getInt("enable") == 1 ? true
						: false);
				squareAppInfo.setTitle(object.getString("title"));
				// "target" is optional and read only when the key exists.
				if (object.has("target")) {
					squareAppInfo.setTarget(object.getInt("target"));
				}
				// "start_param" may be absent or JSON null; both cases skip it, so a JSON null is
				// not read in as a value.
				if (object.has("start_param") && !object.isNull("start_param")) {
					squareAppInfo.setStartParam(object.getString("start_param"));
				}
				appList.add(squareAppInfo);

			}
			map.put("appList", appList);
		}
		return map;
	}

}
