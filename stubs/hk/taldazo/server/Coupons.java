// The stand-in server: the coupons' side of the HTTP API: the coupon list, the coupon slot machine's draw,
// and each number's won coupons (its collections); the daily shake sign-in (vote_topic_info);
// the ad feed (ads_services) and the offer walls on offer (get_adplatformlist_url).
package hk.taldazo.server;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Coupons {
	/** the coupons on offer, as query_coupon_api lists them */
	public static final List<JSONObject> coupons = new CopyOnWriteArrayList<JSONObject>();
	/** each number's collected coupons */
	static final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<String, List<JSONObject>>();
	/** one draw in odds wins; the last query_coupon_api request */
	public static volatile int odds = 3;
	public static volatile JSONObject lastQuery;
	/** points a sign-in gives, once a day; each number's last sign-in day */
	public static volatile int signAward = 10;
	/** the ad feed's entries (myindex is the ad slot) */
	public static final List<JSONObject> ads = new CopyOnWriteArrayList<JSONObject>();
	/** the offer walls' names */
	public static final List<String> walls = new CopyOnWriteArrayList<String>();
	/** each ad's shown and clicked counts, as UPLOAD_STATS reported them */
	public static final Map<String, int[]> stats = new ConcurrentHashMap<String, int[]>();
	static final Map<String, String> signedIn = new ConcurrentHashMap<String, String>();

	static {
		Server.endpoints.put("query_coupon_api", r -> {
			lastQuery = r;
			return Server.accounts.containsKey(r.optString("user_number"))
					? Server.ok().put("coupon_list", new JSONArray(coupons)) : Server.fail("unknown user");
		});
		Server.endpoints.put("label_coupon_slot_machine", r -> {
			String n = r.optString("user_number");
			JSONObject c = null;
			for (JSONObject o : coupons)
				if (o.getString("coupon_type_id").equals(r.optString("coupon_type_id")))
					c = o;
			if (!Server.accounts.containsKey(n) || c == null)
				return Server.fail("no such coupon");
			synchronized (c) {
				if (c.getInt("coupon_remain") <= 0 || Server.random.nextInt(odds) != 0)
					return Server.fail("Not this time");
				c.put("coupon_remain", c.getInt("coupon_remain") - 1);
			}
			collection(n).add(new JSONObject(c.toString()).put("coupon_id", "" + Server.ids.incrementAndGet()).put("available", true));
			return Server.ok().put("text", "You won " + c.getString("coupon_name")).put("weibo_text", "I won " + c.getString("coupon_name"));
		});
		Server.endpoints.put("label_get_coupon_collections", r -> Server.accounts.containsKey(r.optString("user_number"))
				? Server.ok().put("coupon_list", new JSONArray(collection(r.optString("user_number")))) : Server.fail("unknown user"));
		Server.endpoints.put("ads_services", r -> new JSONObject().put("ads", new JSONArray(ads))
				.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
		Server.endpoints.put("UPLOAD_STATS", r -> {
			JSONArray rec = r.getJSONArray("records");
			for (int i = 0; i < rec.length(); i++)
				for (int j = 0; j < rec.getJSONObject(i).getJSONArray("items").length(); j++) {
					JSONObject o = rec.getJSONObject(i).getJSONArray("items").getJSONObject(j);
					stats.merge(o.getString("id"), new int[] {o.optInt("show"), o.optInt("click")}, (a, b) -> new int[] {a[0] + b[0], a[1] + b[1]});
				}
			return Server.ok();
		});
		Server.endpoints.put("get_adplatformlist_url", r -> Server.ok().put("adwall", new JSONArray(walls)));
		Server.endpoints.put("vote_topic_info", r -> {
			Server.Account a = Server.accounts.get(r.optString("user_number"));
			if (a == null)
				return Server.fail("unknown user").put("weibo_text", "").put("sign_award", "0").put("balance", 0);
			boolean first = !java.time.LocalDate.now().toString().equals(signedIn.put(a.number, java.time.LocalDate.now().toString()));
			if (first)
				a.point += signAward;
			JSONObject o = first ? Server.ok().put("text", "Signed in: +" + signAward + " points, balance " + a.point)
					: Server.fail("Already signed in today, balance " + a.point);
			return o.put("weibo_text", "I signed in").put("sign_award", first ? "" + signAward : "0").put("balance", a.point);
		});
		Server.endpoints.put("label_add_coupon_collections", r -> update(r, false));
		Server.endpoints.put("remove_coupon_api", r -> update(r, true));
	}

	private Coupons() {
	}

	static Closeable start() {
		return () -> {
			coupons.clear();
			collections.clear();
			signedIn.clear();
			stats.clear();
			ads.clear();
			walls.clear();
			odds = 3;
		};
	}

	/** A coupon on offer, valid until the given yyyy-MM-dd. */
	public static JSONObject add(String typeId, String name, String validity, int remain) throws Exception {
		JSONObject c = new JSONObject().put("coupon_type_id", typeId).put("coupon_name", name).put("coupon_price", "10")
				.put("coupon_detail", name).put("coupon_thumbnail_url", More.BASE + "files/c" + typeId + ".png")
				.put("coupon_image_url", More.BASE + "files/c" + typeId + ".png").put("coupon_validity", validity)
				.put("coupon_classify", "food").put("coupon_brand", name).put("province", "HK").put("city", "HK")
				.put("shop_id", "1").put("update_time", validity).put("coupon_type", "1").put("coupon_total", remain)
				.put("coupon_remain", remain);
		coupons.add(c);
		return c;
	}

	/** An image ad in the slot; its image is served under files/. */
	public static JSONObject addAd(int id, int slot, String text, byte[] image) throws Exception {
		Server.files.put("ad" + id + ".png", image);
		JSONObject a = new JSONObject().put("id", id).put("myindex", slot).put("type", 1).put("adtxt", text).put("name", text)
				.put("clickAction", 0).put("clickurl", "").put("endDate", "2099-12-31 00:00:00").put("ring", "").put("video", "")
				.put("image", More.BASE + "files/ad" + id + ".png").put("updatetime", "2026-01-01 00:00:00").put("daySegments", "");
		ads.add(a);
		return a;
	}

	public static List<JSONObject> collection(String number) {
		return collections.computeIfAbsent(number, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	/** context: [{user_number, coupon_id, available?}]: sets available, or with remove drops the coupon */
	private static JSONObject update(JSONObject r, boolean remove) throws Exception {
		JSONArray a = r.optJSONArray("context");
		if (a == null && r.has("context"))
			a = new JSONArray(r.getString("context"));
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject e = a.getJSONObject(i);
			for (JSONObject c : collection(e.optString("user_number")))
				if (c.getString("coupon_id").equals(e.optString("coupon_id"))) {
					if (remove)
						collection(e.optString("user_number")).remove(c);
					else
						c.put("available", e.optBoolean("available"));
				}
		}
		return a == null ? Server.fail("no context") : Server.ok();
	}
}
