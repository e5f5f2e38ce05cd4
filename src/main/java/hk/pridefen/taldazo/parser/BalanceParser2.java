/*
 * Copies a sign-in reply into a ShakeSign. All five keys are required whatever the result is, so a
 * failed reply that lacks "balance" or "sign_award" throws JSONException.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.ShakeSign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户签到后返回的结果
 * 
 * @className BalanceParser2
 * @package hk.pridefen.taldazo.parser
 */
public class BalanceParser2 extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseBalance(data);
	}

	public ShakeSign parseBalance(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String text = jsonObject.getString("text");
		String weiboText = jsonObject.getString("weibo_text");
		String signAward = jsonObject.getString("sign_award");
		// "balance" is read as an int and stored as decimal text, so 120 becomes "120".
		String balance = jsonObject.getInt("balance") + "";
		ShakeSign shakeSign = new ShakeSign();
		shakeSign.setResult(result);
		shakeSign.setText(text);
		shakeSign.setBalance(balance);
		shakeSign.setSignAward(signAward);
		shakeSign.setWeiboText(weiboText);
		return shakeSign;
	}
}
