// The stand-in server, part 6: the call groups (url_group_operation query / add / delete, url_group_update,
// url_group_add_user, url_group_member_delete, method_join_group). Only the founder changes or dissolves a
// group; members add members when the group grants it; other members see a group once the founder shares it.
package hk.taldazo.server;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Groups {
	static final class Group {
		volatile String name, type = "public", founder, time;
		volatile boolean grant = true, active;
		/** member number -> name, in joining order */
		final Map<String, String> members = new LinkedHashMap<String, String>();
	}

	private static final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();

	static {
		Server.endpoints.put("url_group_operation", r -> {
			String op = r.optString("oper_type");
			JSONObject c = r.getJSONArray("context").getJSONObject(0);
			String user = c.optString("user_number");
			Group g = groups.get(c.optString("group_id"));
			if (op.equals("query")) {
				JSONArray list = new JSONArray(), ids = c.optJSONArray("group_id");
				for (Map.Entry<String, Group> e : groups.entrySet())
					if (e.getValue().members.containsKey(user) && (e.getValue().active || user.equals(e.getValue().founder))
							&& (ids == null || ids.toString().contains("\"" + e.getKey() + "\"")))
						list.put(json(e.getKey(), e.getValue()));
				return new JSONObject().put("group_list", list);
			}
			if (op.equals("add")) {
				if (g != null || !Server.accounts.containsKey(user))
					return Server.fail("cannot create the group");
				g = new Group();
				g.founder = user;
				g.grant = c.optBoolean("grant");
				g.active = c.optBoolean("active");
				g.members.put(user, "");
				set(g, c);
				groups.put(c.getString("group_id"), g);
				return Server.ok().put("update_time", g.time).put("group_data", json(c.getString("group_id"), g));
			}
			if (op.equals("delete") && g != null && user.equals(g.founder)) {
				groups.remove(c.getString("group_id"));
				Server.groups.remove(c.getString("group_id"));
				return Server.ok();
			}
			return Server.fail("not the founder");
		});
		Server.endpoints.put("url_group_update", r -> {
			Group g = groups.get(r.optString("group_id"));
			if (g == null || !r.optString("user_number").equals(g.founder))
				return Server.fail("not the founder");
			g.grant = r.optBoolean("grant");
			set(g, r);
			return Server.ok().put("update_time", g.time);
		});
		Server.endpoints.put("url_group_add_user", r -> {
			Group g = groups.get(r.optString("group_id"));
			String user = r.optString("user_number");
			if (g == null || !g.members.containsKey(user) || !g.grant && !user.equals(g.founder))
				return Server.fail("no right to add members");
			set(g, r);
			return Server.ok();
		});
		Server.endpoints.put("url_group_member_delete", r -> {
			Group g = groups.get(r.optString("group_id"));
			String user = r.optString("user_number"), list = r.optString("delete_userlist");
			boolean leave = list.equals(user);
			if (g == null || leave == user.equals(g.founder))
				return Server.fail(leave ? "the founder dissolves the group" : "not the founder");
			synchronized (g) {
				g.members.keySet().removeAll(Arrays.asList(list.split(",")));
			}
			set(g, r);
			return Server.ok();
		});
		Server.endpoints.put("method_join_group", r -> {
			Group g = groups.get(r.optString("group_id"));
			if (g == null || !g.members.containsKey(r.optString("user_number")))
				return Server.fail("not a member");
			g.active = true;
			return Server.ok();
		});
	}

	private Groups() {
	}

	static Closeable start() {
		return groups::clear;
	}

	/** Test API: a shared group founded by the first member. */
	public static void add(String id, String name, String... members) throws JSONException {
		Group g = new Group();
		g.founder = members[0];
		g.active = true;
		for (String m : members)
			g.members.put(m, "N" + m);
		set(g, new JSONObject().put("group_id", id).put("group_name", name));
		groups.put(id, g);
	}

	/** Takes the name, type and members the request holds, stamps the time and mirrors the members for IM. */
	private static void set(Group g, JSONObject r) throws JSONException {
		synchronized (g) {
			g.name = r.optString("group_name", g.name);
			g.type = r.optString("group_type", g.type);
			JSONArray m = r.optJSONArray("member");
			for (int i = 0; m != null && i < m.length(); i++)
				g.members.put(m.getJSONObject(i).getString("phone"), m.getJSONObject(i).optString("name"));
			g.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (r.has("group_id"))
				Server.setGroup(r.getString("group_id"), g.members.keySet().toArray(new String[0]));
		}
	}

	private static JSONObject json(String id, Group g) throws JSONException {
		JSONArray m = new JSONArray();
		synchronized (g) {
			for (Map.Entry<String, String> e : g.members.entrySet())
				m.put(new JSONObject().put("phone", e.getKey()).put("name", e.getValue())
						.put("isccuser", Server.accounts.containsKey(e.getKey())));
		}
		return new JSONObject().put("group_id", id).put("group_name", g.name).put("group_type", g.type)
				.put("update_time", g.time).put("user_number", g.founder).put("grant", g.grant).put("member", m);
	}
}
