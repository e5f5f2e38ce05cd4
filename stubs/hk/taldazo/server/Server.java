// The stand-in server for the app's backends (loopback only), part 1: the HTTP API core (plain JSON and the
// "param" body that EncryptTool scrambled), the accounts, the start path's endpoints, start / stop and the test API.
package hk.taldazo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The HTTP API routes on the last path segment: the value of the path string resource (its name), so
 * every base string is http://127.0.0.1:8780/ plus any prefix. Replies are plain JSON.
 */
public final class Server {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 8780, PUSH_PORT = 5222, CONFERENCE_PORT = 8790, SIP_PORT = 5060, CHAT_PORT = 9200;
	/** the number the self-registration SMS "CCREG:<smsid>" goes to */
	public static final String SMS_PLATFORM = "10658780";

	public static final class Account {
		public final String number;
		public volatile String password, name, referrer;
		/** cc_point, cc_coin (the money), VIP level, members a conference may hold (the host included) */
		public volatile int point, coin, vip, confMembers;
		/** conference right; declined answers its registrations 603 */
		public volatile boolean confRight, declined;
		/** "host[:port]" the next registration is redirected to (301), once */
		public volatile String redirect;

		Account(String number, String password) {
			this.number = number;
			this.password = password;
		}
	}

	/** One API path: the request's fields in, the reply (a JSONObject) out; null is 404. */
	interface Endpoint {
		Object answer(JSONObject request) throws Exception;
	}

	interface Handler {
		void serve(Socket socket) throws Exception;
	}

	static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** group id -> member numbers */
	static final Map<String, Set<String>> groups = new ConcurrentHashMap<String, Set<String>>();
	/** uploaded files, served at files/<id> */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** smsid -> the number that sent "CCREG:<smsid>", "" until then */
	private static final Map<String, String> smsIds = new ConcurrentHashMap<String, String>();
	static final AtomicInteger ids = new AtomicInteger();
	static final Random random = new SecureRandom();
	static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(Server::daemon);
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"), NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private static final List<Closeable> running = new ArrayList<Closeable>();

	static {
		endpoints.put("api_get_sip_server", r -> ok().put("config", new JSONObject().put("server", HOST)
				.put("server port", "" + SIP_PORT).put("backup server", HOST).put("backup server port", "" + SIP_PORT)
				.put("cbkcall enable", "1").put("innetcall enable", "1").put("landcall enable", "1")
				.put("phonecall enable", "1").put("registration period", "600").put("stun sever", HOST)
				.put("stun port", "3478").put("stun enable", "0")));
		endpoints.put("api_get_im_server_info", r -> ok().put("server", new JSONArray().put(new JSONObject()
				.put("enable", 1).put("address", HOST).put("xmpp_port", PUSH_PORT).put("http_port", HTTP_PORT))));
		endpoints.put("register_sms_code", r -> {
			String id = String.format("%08x", random.nextInt());
			smsIds.put(id, "");
			return ok().put("platform", SMS_PLATFORM).put("smsid", id).put("try", "3").put("retrytimes", "10")
					.put("interval", "3");
		});
		endpoints.put("register_sms_result", r -> {
			String phone = smsIds.get(r.optString("smsid"));
			return phone == null ? fail("unknown smsid") : phone.isEmpty() ? fail("no SMS yet") : ok().put("phone", phone);
		});
	}

	private Server() {
	}

	public static synchronized void start() throws IOException {
		if (!running.isEmpty())
			return;
		final HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		http.createContext("/", Server::serve);
		http.setExecutor(Executors.newCachedThreadPool(Server::daemon));
		http.start();
		running.add(() -> http.stop(0));
		running.add(Push.start());
		running.add(Conference.start());
		running.add(Sip.start());
		running.add(Groups.start());
		running.add(Calls.start());
		running.add(Contacts.start());
		running.add(More.start());
		running.add(Recharge.start());
		running.add(Coupons.start());
		running.add(Slots.start());
	}

	/** Closes every port and connection and forgets all state. */
	public static synchronized void stop() {
		for (Closeable c : running)
			close(c);
		running.clear();
		for (Map<?, ?> m : Arrays.asList(accounts, groups, files, smsIds))
			m.clear();
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	// The test API (the host's part)

	/** Creates the account, or replaces its password. */
	public static Account addAccount(String number, String password) {
		Account a = accounts.computeIfAbsent(number, n -> new Account(n, password));
		a.password = password;
		return a;
	}

	public static Account account(String number) {
		return accounts.get(number);
	}

	public static void setGroup(String groupId, String... members) {
		Set<String> s = ConcurrentHashMap.newKeySet();
		s.addAll(Arrays.asList(members));
		groups.put(groupId, s);
	}

	/**
	 * An SMS from fromNumber reaches the platform: "CCREG:<smsid>" binds the number to that smsid and
	 * creates its account with a generated password. False when it binds nothing.
	 */
	public static boolean deliverSms(String fromNumber, String text) {
		if (text == null || !text.startsWith("CCREG:") || !smsIds.replace(text.substring(6).trim(), "", fromNumber))
			return false;
		accounts.computeIfAbsent(fromNumber, n -> new Account(n, newPassword()));
		return true;
	}

	/** Pushes text/notify with the text to the number's registration; false when it is not registered. */
	public static boolean notify(String number, String text) {
		return Sip.push(number, "text/notify", text);
	}

	/** Stores a system message (IM type 2) for the number: title the action, content its JSON. */
	public static void systemMessage(String number, String action, String content) {
		Push.deliver(number, HOST, "type", "2", "title", action, "content", content);
	}

	/** The IM messages (stanzas) stored for the number that it has not marked read. */
	public static Collection<String> unread(String number) {
		return Push.unread(number);
	}

	/** Pings the number's push connection; true when it answers within 5 s. */
	public static boolean ping(String number) throws InterruptedException {
		return Push.ping(number);
	}

	// Shared by the parts

	static String newPassword() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "success").put("text", "");
	}

	static JSONObject fail(String text) throws JSONException {
		return new JSONObject().put("result", "failed").put("text", text);
	}

	/** EncryptTool's transform on len bytes from off, as the cloudtool stand-in: sign 1 scrambles, -1 undoes. */
	static byte[] crypt(byte[] b, int off, int len, int sign) {
		for (int i = 0; i < len; i++)
			b[off + i] += sign * (0x5A + 13 * i);
		return b;
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stand-in server");
		t.setDaemon(true);
		return t;
	}

	static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Accepts connections on port, each served on its own thread; closing the result closes them all. */
	static Closeable listen(int port, final Handler handler) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
		final Set<Socket> open = ConcurrentHashMap.newKeySet();
		daemon(() -> {
			try {
				for (;;) {
					final Socket s = server.accept();
					open.add(s);
					daemon(() -> {
						try {
							handler.serve(s);
						} catch (Exception e) {
							// the connection ends
						}
						open.remove(s);
						close(s);
					}).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		return () -> {
			server.close();
			for (Socket s : open)
				s.close();
		};
	}

	private static void serve(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			Endpoint e = endpoints.get(name);
			Object answer = path.startsWith("/files/") ? files.get(name) : e == null ? null : e.answer(request(ex));
			if (answer == null) {
				status = 404;
				answer = "Not found: " + path;
			}
			out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(UTF_8);
			if (answer instanceof JSONObject)
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		} catch (Exception x) {
			status = 500;
			out = String.valueOf(x).getBytes(UTF_8);
		}
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/**
	 * The query's fields, then a JSON body's or the multipart parts: "param" descrambled and its JSON
	 * merged in, other files as byte[], other parts as strings.
	 */
	private static JSONObject request(HttpExchange ex) throws Exception {
		JSONObject req = new JSONObject();
		String query = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
		if (query != null)
			for (String p : query.split("&")) {
				String[] kv = p.split("=", 2);
				req.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && b.find()) {
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = NAME.matcher(part);
				if (h < 0 || !n.find() || n.start() > h)
					continue;
				byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
				byte[] plain = crypt(data.clone(), 0, data.length, -1);
				if (n.group(1).equals("param") && plain.length > 0 && plain[0] == '{')
					merge(req, new JSONObject(new String(plain, UTF_8)));
				else
					req.put(n.group(1), part.substring(0, h).contains("filename=") ? data : new String(data, UTF_8));
			}
		} else if (new String(body, UTF_8).trim().startsWith("{")) {
			merge(req, new JSONObject(new String(body, UTF_8)));
		}
		return req;
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> i = from.keys(); i.hasNext();) {
			String k = i.next();
			into.put(k, from.get(k));
		}
	}
}
