// The stand-in server, part 5: the SIP registrar on port 5060 and the fee channel (the chat room at
// host:9200, reached over the registration), in the line form of stubs/org/linphone/core/SipTransport.java.
package hk.taldazo.server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Sip {
	/** each ad click credits this much money */
	static final int AD_REWARD = 1;
	private static final String ROOM = "sip:" + Server.HOST + ":" + Server.CHAT_PORT;
	/** the registered connections by number */
	private static final Map<String, Writer> registered = new ConcurrentHashMap<String, Writer>();

	private Sip() {
	}

	static Closeable start() throws IOException {
		final Closeable port = Server.listen(Server.SIP_PORT, Sip::serve);
		return () -> {
			port.close();
			registered.clear();
		};
	}

	static boolean push(String number, String contentType, String body) {
		Writer out = registered.get(number);
		return out != null && send(out, "MESSAGE", ROOM, contentType, body);
	}

	/**
	 * The login screen registers with a stand-in password to be sent the real one as text/password:
	 * none after SMS self-registration, 995995 on "send code" (a new number gets an account), 00000 on
	 * "resend" (a new password); that registration itself is refused (403).
	 */
	private static void serve(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
		Writer out = new OutputStreamWriter(s.getOutputStream(), UTF_8);
		String[] f = fields(in.readLine());
		if (f.length < 3 || !f[0].equals("REGISTER"))
			return;
		String pw = f[2];
		Server.Account a = pw.equals("995995") ? Server.accounts.computeIfAbsent(f[1], n -> new Server.Account(n, Server.newPassword()))
				: Server.accounts.get(f[1]);
		if (a == null) {
			send(out, "STATUS", "404", "Not Found", "");
		} else if (!pw.equals(a.password) && (pw.isEmpty() || pw.equals("995995") || pw.equals("00000"))) {
			if (pw.equals("00000"))
				a.password = Server.newPassword();
			send(out, "MESSAGE", ROOM, "text/password", "password:" + a.password + "\r\nnotify:true\r\n");
			send(out, "STATUS", "403", "Forbidden", "");
		} else if (!pw.equals(a.password)) {
			send(out, "STATUS", "403", "Forbidden", "");
		} else if (a.declined) {
			send(out, "STATUS", "603", "Declined", "");
		} else if (a.redirect != null) {
			send(out, "STATUS", "301", "Moved Permanently", a.redirect);
			a.redirect = null;
		} else {
			send(out, "STATUS", "200", "OK", Server.HOST + ":" + Server.SIP_PORT);
			registered.put(a.number, out);
			try {
				for (String line; (line = in.readLine()) != null;) {
					f = fields(line);
					if (f.length == 4 && f[0].equals("MESSAGE"))
						answer(a, out, f[1], f[2], f[3]);
				}
			} finally {
				registered.remove(a.number, out);
			}
		}
	}

	/** Keys as LinphoneManager reads them, values as DialerTabActivity and TaldaZoService take them. */
	private static void answer(Server.Account a, Writer out, String room, String type, String body) {
		Map<String, String> m = new HashMap<String, String>();
		for (String line : body.split("\r\n"))
			if (line.indexOf(':') > 0)
				m.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
		if (type.equals("text/balance")) {
			send(out, "MESSAGE", room, type, "state:" + a.number + "\r\nminute:0\r\nmoney:" + a.coin + "\r\ndefminute:" + a.vip
					+ "\r\nremited:" + a.confRight + "\r\ntype:" + a.confMembers + "\r\n");
		} else if (type.equals("text/userright")) {
			send(out, "MESSAGE", room, type, "errorcode:" + a.vip + "\r\ncancall:" + a.confRight + "\r\nmaxtime:" + a.confMembers + "\r\n");
		} else if (type.equals("text/adclick")) {
			synchronized (a) {
				a.coin += AD_REWARD;
			}
			send(out, "MESSAGE", room, type, "errorcode:0\r\nadvertiser:" + m.get("advertiser") + "\r\nadmtype:" + m.get("admtype")
					+ "\r\nrechargemoney:" + AD_REWARD + "\r\nremainmoney:" + a.coin + "\r\n");
		}
	}

	private static String[] fields(String line) {
		String[] f = line == null ? new String[0] : line.split(" ", -1);
		for (int i = 0; i < f.length; i++)
			f[i] = URLDecoder.decode(f[i], UTF_8);
		return f;
	}

	private static boolean send(Writer out, String... fields) {
		StringBuilder line = new StringBuilder();
		for (String f : fields)
			line.append(line.length() == 0 ? "" : " ").append(URLEncoder.encode(f, UTF_8));
		synchronized (out) {
			try {
				out.write(line.append("\r\n").toString());
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}
}
