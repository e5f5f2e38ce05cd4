package org.linphone.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Stands in for the engine's SIP signalling to the registrar and the fee channel: the link to the
 * stand-in server. One TCP connection per registration, to the registrar's host:port; UTF-8 lines
 * ending in CRLF, fields split by single spaces, each field URL-encoded (an empty field stays empty).
 *   client: REGISTER <user> <password>             first line; the open connection is the registration
 *   server: STATUS <code> <reason> <contact>       its answer: 200 registered; 301 redirect to contact
 *                                                  "host[:port]"; 403 wrong password; 603 declined
 *   client: MESSAGE <to> <content-type> <body>     a chat-room message, to = the room's address
 *   server: MESSAGE <from> <content-type> <body>   an answer or a push, at any time after 200
 * After any code but 200, and when either side closes, the registration is over.
 */
final class SipTransport extends Thread {
	private final LinphoneCore core;
	private final LinphoneProxyConfig proxy;
	private final Socket socket = new Socket();
	private Writer out;

	SipTransport(LinphoneCore core, LinphoneProxyConfig proxy) {
		this.core = core;
		this.proxy = proxy;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			socket.connect(new InetSocketAddress(proxy.host, proxy.port));
			synchronized (this) {
				out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
				send("REGISTER", proxy.user, proxy.password);
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				String[] fields = line.split(" ", -1);
				for (int i = 0; i < fields.length; i++)
					fields[i] = URLDecoder.decode(fields[i], UTF_8);
				deliver(fields);
			}
		} catch (IOException e) {
			// the end of the connection is delivered below
		}
		close();
		deliver(null);
	}

	private void deliver(final String[] fields) {
		core.handler.post(new Runnable() {
			@Override
			public void run() {
				core.received(SipTransport.this, fields);
			}
		});
	}

	/**
	 * Dropped while the connection is not up yet.
	 */
	synchronized void send(String... fields) {
		if (out == null)
			return;
		StringBuilder line = new StringBuilder();
		for (String f : fields)
			line.append(line.length() == 0 ? "" : " ").append(URLEncoder.encode(f == null ? "" : f, UTF_8));
		try {
			out.write(line.append("\r\n").toString());
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
