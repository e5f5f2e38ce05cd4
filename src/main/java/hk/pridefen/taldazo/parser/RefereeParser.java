/*
 * Parses the referral reply into a MemberPage, storing the result string through setSortOrder. On
 * "success" it fills page index, page size and total from award values and two string lists from
 * "referee" and "refer"; on "failed" the "text" message goes to the keyword.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.MemberPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefereeParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseReferee(data);
	}

	public MemberPage parseReferee(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		MemberPage memberPage = new MemberPage();
		memberPage.setSortOrder(result);
		if ("success".equals(result)) {
			// Page index and page size here hold the "setRefereeAward" and "inviteAward" integers,
			// not paging values.
			memberPage.setPageIndex(jsonObject.getInt("setRefereeAward"));
			memberPage.setPageSize(jsonObject.getInt("inviteAward"));

			JSONArray refJsonArray = jsonObject.getJSONArray("referee");
			List<String> nums = new ArrayList<String>();
			for (int i = 0; i < refJsonArray.length(); i++) {
				nums.add(refJsonArray.getString(i));
			}
			memberPage.setNumbers(nums);

			JSONArray refJsonArray2 = jsonObject.getJSONArray("refer");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < refJsonArray2.length(); i++) {
				names.add(refJsonArray2.getString(i));
			}
			memberPage.setNames(names);

			// Total holds the "award" integer.
			memberPage.setTotal(jsonObject.getInt("award"));
		} else if("failed".equals(result)){
			memberPage.setKeyword(jsonObject.getString("text"));
		}
		return memberPage;
	}
}
