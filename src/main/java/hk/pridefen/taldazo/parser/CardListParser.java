/*
 * Parses the recharge card list reply into a map with "result" always, and on "success" also
 * "cardList", "monthlyCardList" and an optional "notify_url". The regular list is built in order:
 * a synthetic monthly-card entry first when "monthlyCardBrief" exists, then one RechargeCard per
 * "cardTypeList" entry. Monthly cards from "monthlyCardList" go to their own list, which is empty
 * rather than absent when that key is missing.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.MonthlyRechargeCard;
import hk.pridefen.taldazo.model.RechargeCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseCardList(data);
	}

	public Map<String, Object> parseCardList(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		List<RechargeCard> cardList = new ArrayList<RechargeCard>();
		List<MonthlyRechargeCard> monthlyCardList = new ArrayList<MonthlyRechargeCard>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		if ("success".equals(result)) {
			if(jsonObject.has("notify_url")){
				map.put("notify_url", jsonObject.getString("notify_url"));
			}
			if (jsonObject.has("monthlyCardBrief")) {
				// 包月卡信息
				RechargeCard card = new RechargeCard();
				// Type id -1 marks this synthetic entry; the same brief text fills both detail and
				// brief, and subject and price get fixed labels.
				card.setTypeId(-1);
				card.setDetail(jsonObject.getString("monthlyCardBrief"));
				card.setSubject("包月卡");
				card.setPrice("包月");
				card.setBrief(jsonObject
						.getString("monthlyCardBrief"));
				cardList.add(card);
			}

			JSONArray jsonArray = new JSONArray();
			// "cardTypeList" is required on success; a missing key throws JSONException and no
			// lists are returned.
			jsonArray = jsonObject.getJSONArray("cardTypeList");
			for (int i = 0; i < jsonArray.length(); i++) {
				RechargeCard card = new RechargeCard();
				JSONObject object = jsonArray.getJSONObject(i);

				card.setTypeId(object.getInt("typeid"));
				card.setSubject(object.getString("subject"));
				card.setDetail(object.getString("detail"));
				card.setPrice(object.getString("price"));
				if (object.has("brief")) {
					card.setBrief(object.getString("brief"));
				}

				// "discountable" is optional; when present its entries are copied as strings in
				// order, and an empty array gives an empty options array.
				if (object.has("discountable")) {
					JSONArray options = object.getJSONArray("discountable");
					if (options != null) {
						String[] opts = new String[options.length()];
						for (int j = 0; j < options.length(); ++j) {
							opts[j] = options.getString(j);
						}
						card.setOptions(opts);
					}
				}
				cardList.add(card);
			}

			if (jsonObject.has("monthlyCardList")) {
				jsonArray = new JSONArray();
				jsonArray = jsonObject.getJSONArray("monthlyCardList");
				for (int i = 0; i < jsonArray.length(); i++) {
					MonthlyRechargeCard monthlyCard = new MonthlyRechargeCard();
					JSONObject object = jsonArray.getJSONObject(i);
					monthlyCard.setTypeId(object.getInt("typeid"));
					monthlyCard.setSubject(object.getString("subject"));
					monthlyCard.setDetail(object.getString("detail"));
					monthlyCard.setPrice(object.getString("price"));
					// Monthly cards also need "paymentType", "duration" and "remark"; any missing
					// key aborts the whole parse with JSONException.
					monthlyCard.setPaymentType(object.getInt("paymentType"));
					monthlyCard.setDuration(object.getInt("duration"));
					monthlyCard.setRemark(object.getString("remark"));

					if (object.has("discountable")) {
						JSONArray options = object.getJSONArray("discountable");
						if (options != null) {
							String[] opts = new String[options.length()];
							for (int j = 0; j < options.length(); ++j) {
								opts[j] = options.getString(j);
							}
							monthlyCard.setOptions(opts);
						}
					}
					monthlyCardList.add(monthlyCard);
				}
			}
			// Both lists are put even when empty, so on success callers can expect both keys.
			map.put("cardList", cardList);
			map.put("monthlyCardList", monthlyCardList);
		}
		return map;
	}
}
