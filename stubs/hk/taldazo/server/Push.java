// The stand-in server, part 3: the IM push connection on port 5222 (frames FF FF FF FF, length, scrambled
// body, as the app's xmpp EncryptOutputStream / DecryptInputStream; stanzas as stubs/org/b/a/ap.java
// describes) and notification.do?action=send / read.
package hk.taldazo.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Push {
	private static final Pattern STANZA = Pattern.compile("\\s*(?:(</stream>)|<stream\\b[^>]*>|<(\\w+)([^>]*?)(?:/>|>(.*?)</\\2>))", Pattern.DOTALL);
	/** messages not yet marked read, by receiver: server id -> stanza */
	private static final Map<String, Map<Integer, String>> unread = new ConcurrentHashMap<String, Map<Integer, String>>();
	/** the logged-in connections by number */
	private static final Map<String, OutputStream> online = new ConcurrentHashMap<String, OutputStream>();
	/** ids of the iq results the connections sent */
	private static final Set<String> results = ConcurrentHashMap.newKeySet();

	static {
		Server.endpoints.put("notification.do", r -> "read".equals(r.optString("action")) ? read(r) : send(r));
	}

	private Push() {
	}

	static Closeable start() throws IOException {
		final Closeable port = Server.listen(Server.PUSH_PORT, Push::serve);
		return () -> {
			port.close();
			unread.clear();
			online.clear();
			results.clear();
		};
	}

	/**
	 * Stores a message for the number and pushes it when it is logged in; fields are name, value pairs
	 * (null values left out). Returns its server id.
	 */
	static int deliver(String to, String from, String... fields) {
		int id = Server.ids.incrementAndGet();
		StringBuilder x = new StringBuilder("<message id='").append(id).append("' to='").append(esc(to)).append("' from='")
				.append(esc(from)).append("'><serverid>").append(id).append("</serverid><time>")
				.append(System.currentTimeMillis()).append("</time>");
		for (int i = 0; i + 1 < fields.length; i += 2)
			if (fields[i + 1] != null)
				x.append('<').append(fields[i]).append('>').append(esc(fields[i + 1])).append("</").append(fields[i]).append('>');
		String stanza = x.append("</message>").toString();
		unread.computeIfAbsent(to, k -> new ConcurrentSkipListMap<Integer, String>()).put(id, stanza);
		OutputStream out = online.get(to);
		if (out != null)
			write(out, stanza);
		return id;
	}

	static Collection<String> unread(String number) {
		return unread.getOrDefault(number, Collections.<Integer, String>emptyMap()).values();
	}

	/** Sends a ping to the number's connection; true when its result comes within 5 s. */
	static boolean ping(String number) throws InterruptedException {
		OutputStream out = online.get(number);
		String id = "ping" + Server.ids.incrementAndGet();
		if (out != null)
			write(out, "<iq id='" + id + "' to='" + esc(number) + "' from='" + Server.HOST + "' type='get'><ping xmlns='urn:xmpp:ping'/></iq>");
		for (int i = 0; out != null && i < 50; i++, Thread.sleep(100))
			if (results.remove(id))
				return true;
		return false;
	}

	/** JSON receiver, sender, title, fileType, type (0 one-to-one, 1 to the group receiver), duration, message; part file. */
	private static JSONObject send(JSONObject r) throws JSONException {
		String sender = r.optString("sender"), receiver = r.optString("receiver"), url = null;
		boolean group = r.optInt("type") == 1;
		Collection<String> to = group ? Server.groups.get(receiver)
				: Server.accounts.containsKey(receiver) ? Collections.singleton(receiver) : null;
		if (!Server.accounts.containsKey(sender) || to == null || group && !to.contains(sender))
			return new JSONObject().put("returnCode", 1).put("returnMsg", "unknown sender or receiver");
		if (r.opt("file") instanceof byte[]) {
			String name = Server.ids.incrementAndGet() + "-" + sender;
			Server.files.put(name, (byte[]) r.opt("file"));
			url = "http://" + Server.HOST + ":" + Server.HTTP_PORT + "/files/" + name;
		}
		int id = Server.ids.incrementAndGet();
		for (String n : to)
			if (!n.equals(sender))
				deliver(n, sender, "type", group ? "3" : "0", "filetype", r.optString("fileType", "0"), "sender", sender,
						"title", r.optString("title"), "content", r.optString("message"), "url", url, "original", url,
						"duration", r.optString("duration", null), "group", group ? receiver : null);
		return new JSONObject().put("returnCode", 0).put("Id", "" + id);
	}

	/** Field id: the comma-separated server ids the receiver has stored. */
	private static JSONObject read(JSONObject r) throws JSONException {
		for (String id : r.optString("id").split(","))
			for (Map<Integer, String> m : unread.values())
				if (id.trim().matches("\\d+"))
					m.remove(Integer.valueOf(id.trim()));
		return new JSONObject().put("returnCode", 0);
	}

	private static void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		String user = null;
		try {
			for (;;) {
				if (in.readInt() != -1)
					return;
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				pending.write(Server.crypt(b, 0, b.length, -1));
				String text = pending.toString(UTF_8);
				Matcher m = STANZA.matcher(text);
				int pos = 0;
				for (; m.lookingAt(); m.region(pos, text.length())) {
					pos = m.end();
					if (m.group(1) != null) {
						write(out, "</stream>");
						return;
					} else if (m.group(2) == null) {
						write(out, "<stream from='" + Server.HOST + "'>");
					} else if (m.group(2).equals("auth")) {
						String[] plain = new String(Base64.getDecoder().decode(m.group(4).trim()), UTF_8).split("\0", -1);
						Server.Account a = plain.length == 3 ? Server.accounts.get(plain[1]) : null;
						if (a == null || !plain[2].equals(a.password)) {
							write(out, "<failure>not-authorized</failure>");
							continue;
						}
						user = a.number;
						online.put(user, out);
						write(out, "<success jid='" + esc(user) + "@" + Server.HOST + "'/>");
						for (String stanza : unread.getOrDefault(user, Collections.<Integer, String>emptyMap()).values())
							write(out, stanza);
					} else if (m.group(2).equals("iq")) {
						Matcher id = Pattern.compile("\\bid='([^']*)'").matcher(m.group(3));
						String i = id.find() ? id.group(1) : "";
						if (m.group(3).contains("type='get'"))
							write(out, "<iq id='" + i + "' type='result'/>");
						else if (m.group(3).contains("type='result'"))
							results.add(i);
					}
				}
				pending.reset();
				pending.write(text.substring(pos).getBytes(UTF_8));
			}
		} finally {
			if (user != null)
				online.remove(user, out);
		}
	}

	/** One frame per 8192 bytes at most, as DecryptInputStream reads them. */
	private static void write(OutputStream out, String xml) {
		byte[] b = xml.getBytes(UTF_8);
		synchronized (out) {
			try {
				for (int off = 0; off < b.length; off += 8192) {
					int n = Math.min(8192, b.length - off);
					byte[] frame = new byte[8 + n];
					frame[0] = frame[1] = frame[2] = frame[3] = (byte) 0xFF;
					frame[4] = (byte) (n >>> 24);
					frame[5] = (byte) (n >>> 16);
					frame[6] = (byte) (n >>> 8);
					frame[7] = (byte) n;
					System.arraycopy(b, off, frame, 8, n);
					out.write(Server.crypt(frame, 8, n, 1));
				}
				out.flush();
			} catch (IOException e) {
				// the reading side sees the connection end
			}
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
