/*
 * Copies a purchase reply into a RechargeResult; only "result" is required.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.RechargeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买响应解析
 * 
 * @className PurchaseParser
 * @package hk.pridefen.taldazo.parser
 */
public class PurchaseParser extends ResponseParser {
	@Override
	public Object parse(String data) throws JSONException {
		return parsePurchase(data);
	}

	public RechargeResult parsePurchase(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String text = null;
		// "text" and "purchasedID" are optional and stay null when missing, so callers cannot rely
		// on either even when the result is "success".
		if(jsonObject.has("text")){
			text = jsonObject.getString("text");
		}		
		String purchasedId = null;
		if(jsonObject.has("purchasedID")){
			purchasedId = jsonObject.getString("purchasedID");
		}
		
		// The result string is stored as is, with no check for success or failure.
		RechargeResult rechargeResult = new RechargeResult();
		rechargeResult.setPurchasedId(purchasedId);
		rechargeResult.setResult(result);
		rechargeResult.setText(text);
		return rechargeResult;
	}
}
