// The stand-in server: the balance and the billing side of the HTTP API: the card catalogue, UnionPay orders and
// their check, prepaid cards. Billing answers unpaid: only a test's own call pays an order or issues a valid card.
package hk.taldazo.server;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Recharge {
	/** charge plan 5: a monthly card, its value in minutes; other plans credit coins */
	public static final int MONTHLY = 5;
	static final JSONObject CATALOGUE = new JSONObject();
	/** orders by merchantOrderId: user_number, card_typeid, card_price, activate_now, paid */
	private static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** prepaid cards by number: password, plan, value, used */
	private static final Map<String, JSONObject> cards = new ConcurrentHashMap<String, JSONObject>();
	/** the monthly card of each number (monthly_card_info) and the date its credit stays valid to */
	private static final Map<String, JSONObject> monthly = new ConcurrentHashMap<String, JSONObject>();
	private static final Map<String, String> valid = new ConcurrentHashMap<String, String>();

	static {
		try {
			CATALOGUE.put("result", "success").put("notify_url", More.BASE + "label/alipay_notify").put("monthlyCardBrief", "Call for a month")
					.put("cardTypeList", new JSONArray().put(card(1, "Card 50", 50)).put(card(2, "Card 100", 100).put("brief", "100 coins")))
					.put("monthlyCardList", new JSONArray().put(card(11, "Monthly 300", 30).put("paymentType", MONTHLY).put("duration", 1)
							.put("remark", "300 minutes")).put(card(12, "Quarterly 900", 80).put("paymentType", MONTHLY).put("duration", 3)
							.put("remark", "900 minutes")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Server.endpoints.put("get_cardlist_url", r -> CATALOGUE);
		Server.endpoints.put("label_query_balance", r -> {
			Server.Account a = Server.accounts.get(r.optString("tel_number"));
			if (a == null)
				return Server.fail("unknown user");
			String date = valid.getOrDefault(a.number, "");
			return Server.ok().put("tel_number", a.number).put("cc_point", a.point).put("cc_coin", a.coin).put("user_level", a.vip)
					.put("point_valid_date", date).put("coin_valid_date", date).put("vip_valid_date", date)
					.put("max_call_duration", a.coin).putOpt("monthly_card_info", monthly.get(a.number));
		});
		Server.endpoints.put("union_pay_url", r -> {
			JSONObject card = find(r.optString("card_typeid"));
			if (!Server.accounts.containsKey(r.optString("user_number")) || card == null || !card.getString("price").equals(r.optString("card_price")))
				return Server.fail("unknown card");
			String id = String.format("%08d", Server.ids.incrementAndGet()), time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			orders.put(id, new JSONObject(r.toString()).put("paid", false));
			return Server.ok().put("merchantId", "898000000000001").put("merchantOrderId", id).put("merchantOrderTime", time)
					.put("sign", Integer.toHexString((id + time).hashCode()));
		});
		Server.endpoints.put("union_pay_check_url", r -> {
			JSONObject o = orders.get(r.optString("merchantOrderId"));
			return o == null || !o.getString("user_number").equals(r.optString("user_number")) ? Server.fail("unknown order")
					: o.getBoolean("paid") ? Server.ok().put("text", "paid") : Server.fail("unpaid");
		});
		Server.endpoints.put("label_check_card_plan", r -> {
			JSONObject c = cards.get(r.optString("card_number"));
			return c == null || c.getBoolean("used") ? Server.fail("card not valid") : Server.ok().put("charge_plan", c.getInt("plan"));
		});
		Server.endpoints.put("recharge_request_url", r -> {
			JSONObject in = r.getJSONObject("context"), c = cards.get(in.optString("cardnumber"));
			Server.Account a = Server.accounts.get(in.optString("telnumber"));
			if (a == null || c == null || c.getBoolean("used") || !c.getString("password").equals(in.optString("cardpassword")))
				return Server.fail("card not valid");
			c.put("used", true);
			credit(a, c.getInt("plan"), c.getInt("value"), in.optInt("activate_now", 1) == 1);
			return Server.ok().put("text", "Recharged " + c.getInt("value"));
		});
	}

	private Recharge() {
	}

	static Closeable start() {
		return () -> {
			for (Map<?, ?> m : new Map<?, ?>[] {orders, cards, monthly, valid})
				m.clear();
		};
	}

	private static JSONObject card(int type, String subject, int price) throws Exception {
		return new JSONObject().put("typeid", type).put("subject", subject).put("detail", subject).put("price", price + ".00");
	}

	private static JSONObject find(String type) throws Exception {
		for (String list : new String[] {"cardTypeList", "monthlyCardList"})
			for (int i = 0; i < CATALOGUE.getJSONArray(list).length(); i++)
				if (CATALOGUE.getJSONArray(list).getJSONObject(i).getString("typeid").equals(type))
					return CATALOGUE.getJSONArray(list).getJSONObject(i);
		return null;
	}

	/**
	 * Credits a payment: coins, or a monthly card that starts now or waits (status 0) for its first call; valid
	 * a year; the fee channel is told (text/register).
	 */
	private static void credit(Server.Account a, int plan, int value, boolean now) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long t = System.currentTimeMillis();
		synchronized (a) {
			if (plan == MONTHLY) {
				monthly.put(a.number, new JSONObject().put("charge_plan", plan).put("expired_date", day.format(new Date(t + 30 * 86400000L)))
						.put("remain_minute", value).put("status", now ? 1 : 0).put("active_date", now ? day.format(new Date(t)) : "first call"));
			} else {
				a.coin += value;
			}
		}
		valid.put(a.number, day.format(new Date(t + 365 * 86400000L)));
		Sip.push(a.number, "text/register", "errorcode:0\r\nrechargemoney:" + value + "\r\nremainmoney:" + a.coin + "\r\n");
	}

	/** Issues a valid prepaid card (plan 1 coins, MONTHLY minutes). */
	public static void issueCard(String number, String password, int plan, int value) throws Exception {
		cards.put(number, new JSONObject().put("password", password).put("plan", plan).put("value", value).put("used", false));
	}

	/** A test's own call: the order is paid, once, and the account credited as a card of its type. */
	public static void pay(String id) throws Exception {
		JSONObject o = orders.get(id), c = find(o.getString("card_typeid"));
		if (o.getBoolean("paid"))
			return;
		o.put("paid", true);
		boolean m = c.has("duration");
		credit(Server.accounts.get(o.getString("user_number")), m ? MONTHLY : 1, m ? 300 * c.getInt("duration") : (int) c.getDouble("price"),
				o.optInt("activate_now", 1) == 1);
	}

	/** The order as the app placed it, or null. */
	public static JSONObject order(String id) {
		return orders.get(id);
	}
}
