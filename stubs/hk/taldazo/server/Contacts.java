// The stand-in server, part 5: which uploaded contacts are app users, referrers and their awards, the share
// text, and the system messages it holds for each account until they are fetched.
package hk.taldazo.server;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Contacts {
	/** coins for the account that sets a referrer, and for the referrer */
	public static final int SET_REFEREE_AWARD = 200, INVITE_AWARD = 300;
	/** system messages not yet fetched, by number: msg_list entries */
	private static final Map<String, List<JSONObject>> notices = new ConcurrentHashMap<String, List<JSONObject>>();

	static {
		Server.endpoints.put("api_upload_contacts", r -> {
			JSONArray in = r.getJSONArray("contact_list"), users = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				String n = in.getJSONObject(i).getString("number");
				if (Server.accounts.containsKey(n) && !n.equals(r.optString("user_number")))
					users.put(n);
			}
			return Server.ok().put("contact_list", users);
		});
		Server.endpoints.put("arguments_referee_url", r -> {
			Server.Account a = Server.accounts.get(r.optString("user_number"));
			if (a == null)
				return Server.fail("unknown user");
			JSONArray refer = new JSONArray();
			for (Server.Account b : Server.accounts.values())
				if (a.number.equals(b.referrer))
					refer.put(b.number);
			return Server.ok().put("setRefereeAward", SET_REFEREE_AWARD).put("inviteAward", INVITE_AWARD)
					.put("referee", new JSONArray().put(a.referrer == null ? "00000" : a.referrer)).put("refer", refer)
					.put("award", INVITE_AWARD * refer.length());
		});
		Server.endpoints.put("title_cloudtouch", r -> {
			Server.Account a = Server.accounts.get(r.optString("user_number")), b = Server.accounts.get(r.optString("referee"));
			if (a == null || b == null || a == b)
				return Server.fail("the referrer is not a user");
			synchronized (a) {
				if (a.referrer != null)
					return Server.fail("the referrer is set already");
				a.referrer = b.number;
			}
			a.coin += SET_REFEREE_AWARD;
			b.coin += INVITE_AWARD;
			return Server.ok().put("my_award", SET_REFEREE_AWARD).put("referee_award", INVITE_AWARD);
		});
		Server.endpoints.put("method_share", r -> {
			String n = r.optString("user_number");
			if (!Server.accounts.containsKey(n))
				return Server.fail("unknown user").put("sharetext", "");
			return Server.ok().put("sharetext", "invite".equals(r.optString("type"))
					? "TaldaZo invite code " + Base64.getEncoder().encodeToString(n.getBytes(UTF_8))
					: "TaldaZo conference of " + n);
		});
		Server.endpoints.put("method_get_system_message", r -> {
			String n = r.getJSONArray("context").getJSONObject(0).getString("user_number");
			List<JSONObject> held = notices.remove(n);
			return Server.ok().put("msg_list", new JSONArray(held == null ? List.of() : held));
		});
	}

	private Contacts() {
	}

	static Closeable start() {
		return notices::clear;
	}

	/** The host's part: the server holds a system message (publish time now, GMT) for the number. */
	public static void notice(String number, String text) throws Exception {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		notices.computeIfAbsent(number, k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
				.put("msg_id", "" + Server.ids.incrementAndGet()).put("publish_time", gmt.format(new Date())).put("msg_body", text));
	}
}
