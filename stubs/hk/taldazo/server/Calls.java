// The stand-in server, part 6: the calls' side of the HTTP API: the rated call records, the number report
// (method_get_url gives the URL the app then posts to) and the release the update check compares with.
package hk.taldazo.server;

import java.io.Closeable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class Calls {
	/** the newest release the server offers */
	public static volatile String version = "1.0";
	/** call records by caller number, and how often each number was reported */
	private static final Map<String, List<JSONObject>> records = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final Map<String, Integer> reports = new ConcurrentHashMap<String, Integer>();

	static {
		Server.endpoints.put("method_call_record", r -> {
			if (!Server.accounts.containsKey(r.optString("clgnum")))
				return Server.fail("unknown user");
			records.computeIfAbsent(r.getString("clgnum"), k -> new CopyOnWriteArrayList<JSONObject>()).add(r);
			return Server.ok();
		});
		Server.endpoints.put("method_get_url", r -> Server.accounts.containsKey(r.optString("user_number"))
				? Server.ok().put("url", "http://" + Server.HOST + ":" + Server.HTTP_PORT + "/label/user_report?user_number=" + r.getString("user_number"))
				: Server.fail("unknown user"));
		Server.endpoints.put("user_report", r -> {
			reports.merge(r.optString("user_number"), 1, Integer::sum);
			return Server.ok();
		});
		Server.endpoints.put("action_version", r -> {
			String v = version;
			byte[] apk = Server.files.getOrDefault("taldazo-" + v + ".apk", new byte[0]);
			return Server.ok().put("version", v).put("notes", "").put("fileSize", "" + apk.length).put("md5", String.format("%032x",
					new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)))).put("url", More.BASE + "files/taldazo-" + v + ".apk");
		});
	}

	private Calls() {
	}

	static Closeable start() {
		return () -> {
			records.clear();
			reports.clear();
		};
	}

	/** The call records uploaded for calls from the number (method_call_record fields), oldest first. */
	public static List<JSONObject> records(String number) {
		return records.getOrDefault(number, new CopyOnWriteArrayList<JSONObject>());
	}

	public static int reports(String number) {
		return reports.getOrDefault(number, 0);
	}
}
