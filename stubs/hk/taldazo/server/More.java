// The stand-in server: the More tab's side of the HTTP API: the profiles and portraits, the square apps, the
// update check with the release file, and the plain web pages the app's links open (web/<name>.html).
package hk.taldazo.server;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class More {
	public static final String BASE = "http://" + Server.HOST + ":" + Server.HTTP_PORT + "/";
	private static final String[] PROFILE = {"nickname", "sex", "birthday", "email", "qq", "sb", "iconurl", "smalliconurl"};
	/** the profile fields of each number besides its name, as the app last uploaded them */
	private static final Map<String, JSONObject> profiles = new ConcurrentHashMap<String, JSONObject>();
	/** the square apps: api_get_app_list's appList entries */
	public static final List<JSONObject> apps = new CopyOnWriteArrayList<JSONObject>();

	static {
		Server.endpoints.put("api_get_contact_hdimage", More::profile);
		Server.endpoints.put("label_download_user_info", More::profile);
		Server.endpoints.put("label_upload_user_info", r -> {
			Server.Account a = Server.accounts.get(r.optString("telnumber"));
			if (a == null)
				return Server.fail("unknown user");
			a.name = r.optString("name");
			JSONObject p = profile(a.number);
			for (String k : PROFILE)
				if (r.has(k))
					p.put(k, r.getString(k));
			return Server.ok();
		});
		Server.endpoints.put("label_upload_portrait", r -> {
			String n = r.optString("user_num");
			if (!Server.accounts.containsKey(n) || !(r.opt("param") instanceof byte[]))
				return Server.fail("no portrait");
			String url = BASE + "files/portrait" + Server.ids.incrementAndGet() + "-" + r.optString("filename");
			Server.files.put(url.substring(url.lastIndexOf('/') + 1), (byte[]) r.get("param"));
			profile(n).put("iconurl", url).put("smalliconurl", url);
			return Server.ok().put("iconurl", url).put("smalliconurl", url);
		});
		Server.endpoints.put("api_get_app_list", r -> Server.accounts.containsKey(r.optString("user_number"))
				? Server.ok().put("appList", new JSONArray(apps)) : Server.fail("unknown user"));
		Server.endpoints.put("check_updateversion_url", r -> Server.endpoints.get("action_version").answer(r));
		for (String page : "home account_help spec help deals rate pridefen taldazo blog fb invite tariff coins".split(" "))
			Server.endpoints.put(page + ".html", r -> "<html><head><title>" + page + "</title></head><body><h1>" + page
					+ "</h1><a href=\"" + BASE + "web/home.html\">home</a></body></html>");
	}

	private More() {
	}

	static Closeable start() {
		return () -> {
			profiles.clear();
			apps.clear();
			Calls.version = "1.0";
		};
	}

	/** The number's profile as UserInfoParser reads it; sex "0" is female. */
	private static Object profile(JSONObject r) throws Exception {
		Server.Account a = Server.accounts.get(r.optString("telnumber"));
		if (a == null)
			return Server.fail("unknown user");
		JSONObject p = new JSONObject(profile(a.number).toString());
		return p.put("result", "success").put("telnumber", a.number).put("name", a.name == null ? "" : a.name).put("userLevel", a.vip);
	}

	private static JSONObject profile(String number) throws Exception {
		JSONObject p = profiles.get(number);
		if (p == null) {
			p = new JSONObject();
			for (String k : PROFILE)
				if (!k.contains("icon"))
					p.put(k, k.equals("sex") ? "1" : "");
			profiles.putIfAbsent(number, p);
		}
		return profiles.get(number);
	}

	/** Offers the release: the update check answers this version, its file served at files/taldazo-<version>.apk. */
	public static void release(String version, byte[] apk) {
		Server.files.put("taldazo-" + version + ".apk", apk);
		Calls.version = version;
	}
}
