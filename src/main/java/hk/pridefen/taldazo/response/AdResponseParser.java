/*
 * Turns a JSON response text into an AdData: the top-level time string plus one AdDetailData per
 * entry of the ads array, in array order. parse hands the work to parseAdData, so callers holding
 * the base ResponseParser type get the same AdData.
 */
package hk.pridefen.taldazo.response;

import hk.pridefen.taldazo.ads.AdData;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser extends ResponseParser {

	@Override
	public Object parse(String responseString) throws JSONException {
		return parseAdData(responseString);
	}
	
	public AdData parseAdData(String responseString) throws JSONException {
		JSONObject json;
		json = new JSONObject(responseString);
		AdData ad = new AdData();
		ad.setTime(json.getString("time"));
		
		List<AdDetailData> ads = new ArrayList<AdDetailData>();
		
		// getJSONArray throws JSONException when ads is missing or not an array, so there is no
		// fallback to an empty list. An empty array gives an empty list.
		JSONArray jsonArray = json.getJSONArray("ads");
		
		for(int i=0; i< jsonArray.length(); i++) {
			AdDetailData detail = new AdDetailData();
			// Each entry must be an object holding all thirteen keys read below. A missing key, or
			// a clickAction, id, myindex or type value that cannot become an int, throws
			// JSONException and loses the whole result.
			JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			detail.setAdtxt(jsonObj.getString("adtxt"));
			detail.setClickAction(jsonObj.getInt("clickAction"));
			detail.setClickurl(jsonObj.getString("clickurl"));
			// The JSON key is endDate, but its value goes to setEndtime.
			detail.setEndtime(jsonObj.getString("endDate"));
			detail.setId(jsonObj.getInt("id"));
			detail.setImage(jsonObj.getString("image"));
			detail.setMyindex(jsonObj.getInt("myindex"));
			detail.setRing(jsonObj.getString("ring"));
			detail.setType(jsonObj.getInt("type"));
			detail.setUpdatetime(jsonObj.getString("updatetime"));
			detail.setVideo(jsonObj.getString("video"));
			detail.setName(jsonObj.getString("name"));
			detail.setDaySegments(jsonObj.getString("daySegments"));
			ads.add(detail);
		}
		ad.setAds(ads);
		return ad;
	}
}
