/*
 * Turns the account JSON into a MainPageData holding the phone label, the bet point list, the
 * subtitle and the balances. Every key except "balance2" is required, so a missing one makes the
 * parser throw JSONException.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.model.MainPageData;
import hk.pridefen.taldazo.model.SlotMachineBet;
import hk.pridefen.taldazo.model.Subtitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseAccountInfo(data);
	}

	public MainPageData parseAccountInfo(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		MainPageData mainPageData = new MainPageData();
		mainPageData.setLabel(jsonObject.getString("telnumber"));

		JSONArray pointList = jsonObject.getJSONArray("pointlist");
		ArrayList<String> betList = new ArrayList<String>();
		// Each "pointlist" entry is stored as its toString form in the same order, so a number 10
		// becomes "10".
		for (int i = 0; i < pointList.length(); ++i) {
			betList.add(pointList.get(i).toString());
		}
		SlotMachineBet bet = new SlotMachineBet();
		bet.setPointList(betList);
		mainPageData.setBet(bet);
		Subtitle subtitle = new Subtitle();
		subtitle.setText(jsonObject.getString("subtitle"));
		mainPageData.setSubtitle(subtitle);
		Balance balance = new Balance();
		balance.setPointBalance(jsonObject.getString("balance"));
		mainPageData.setBalance(balance);
		// "balance2" is optional; when present it is read as an int and kept as decimal text,
		// otherwise the coin balance is never set.
		if (jsonObject.has("balance2")) {
			balance.setCoinBalance(jsonObject.getInt("balance2") + "");
		}
		return mainPageData;
	}
}
