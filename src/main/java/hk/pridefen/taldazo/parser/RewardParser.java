/*
 * Copies a slot machine reward reply into a SlotMachineResult with its own Balance. All keys but
 * "balance2" are required and no result check is made, so a reply missing, say, "flag" throws
 * JSONException.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.model.SlotMachineResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseReward(data);
	}

	public SlotMachineResult parseReward(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		SlotMachineResult slotMachineResult = new SlotMachineResult();
		slotMachineResult.setTelnumber(jsonObject.getString("telnumber"));
		slotMachineResult.setAwards(jsonObject.getString("awards"));

		Balance balance = new Balance();
		balance.setPointBalance(jsonObject.getString("balance"));
		// The coin balance is set only when "balance2" exists, read as an int and stored as
		// decimal text such as "30".
		if (jsonObject.has("balance2")) {
			balance.setCoinBalance(jsonObject.getInt("balance2") + "");
		}
		slotMachineResult.setBalance(balance);
		slotMachineResult.setFlag(jsonObject.getString("flag"));
		slotMachineResult.setRewardPoint(jsonObject.getString("rewardpoint"));
		slotMachineResult.setText(jsonObject.getString("text"));
		slotMachineResult.setAwardsName(jsonObject.getString("awardsname"));
		slotMachineResult.setWeiboContext(jsonObject.getString("weibocontext"));

		return slotMachineResult;
	}
}
