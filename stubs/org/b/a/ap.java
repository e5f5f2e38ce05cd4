// Stands in for the XMPP library's TCP connection (org.b.a.ap), speaking to the stand-in server.
/*
 * Wire: TCP to the configuration's host:port. Each direction goes through the a_2 wrapper the app
 * hands over (EncryptionProvider: frames FF FF FF FF, int length, EncryptTool body of 1..8192 bytes).
 * Inside: UTF-8 XML, one root element each way whose children are the stanzas.
 *   client: <stream to='host'>                       server: <stream from='service'>
 *   client: <auth mechanism='PLAIN' res='..' resource='..' app='..'>base64("\0" user "\0" password)</auth>
 *   server: <success jid='address'/>  or  <failure>reason</failure>
 *   either: <iq id='..' to='..' from='..' type='get'><ping xmlns='urn:xmpp:ping'/></iq>, answered by
 *           <iq id='same' type='result'/>; the client sends one on A() (keep-alive)
 *   server: <message id='..' to='..' from='..'><time>ms</time><type>0-3</type><filetype>0-4</filetype>
 *           <serverid/><msgid/><sender/><title/><content/><url/><duration/><original/><group/></message>
 *           (each child optional, text only)
 *   client: </stream> before closing.
 */
package org.b.a;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.b.a.d.d;
import org.b.a.d.e;
import org.b.a.d.k;
import org.b.a.d.l;
import org.welvelix.ping.packet.PingRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ap extends d_2 {
	/** debug: log each stanza sent */
	public static boolean a;

	private final g_2 config;
	private final org.b.a.a.a_2 wrapper;
	private final Set<o> loginListeners = new CopyOnWriteArraySet<o>();
	private final Set<n> messageListeners = new CopyOnWriteArraySet<n>();
	private final Set<String> acknowledged = new CopyOnWriteArraySet<String>();
	private final BlockingQueue<Object> authAnswers = new LinkedBlockingQueue<Object>();
	private volatile Socket socket;
	private volatile OutputStream out;
	private volatile boolean authenticated, connectedBefore;
	private volatile String service, user;

	public ap(g_2 config, org.b.a.a.a_2 wrapper) {
		this.config = config;
		this.wrapper = wrapper;
	}

	public synchronized void i() throws aq {
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(config.host, config.port), ao.b());
			final InputStream in = wrapper.a() ? wrapper.a(s.getInputStream()) : s.getInputStream();
			out = wrapper.b() ? wrapper.a(s.getOutputStream()) : s.getOutputStream();
			authenticated = false;
			socket = s;
			write("<stream to='" + l.escape(config.host) + "'>");
			Thread reader = new Thread(() -> read(s, in), "xmpp-reader");
			reader.setDaemon(true);
			reader.start();
		} catch (Exception ex) {
			aq error = new aq("Could not connect to " + config.host + ":" + config.port, ex);
			if (connectedBefore) for (j c : connectionListeners) c.b(error);
			throw error;
		}
		if (connectedBefore) for (j c : connectionListeners) c.b();
		connectedBefore = true;
	}

	public void a(String user, String password, String res, String resource, String app) throws aq {
		Object answer;
		try {
			Map.Entry<String, Class<?>> m;
			synchronized (al.class) { m = al.b.entrySet().iterator().next(); }
			String sasl = ((org.b.a.g.l) m.getValue().getDeclaredConstructor().newInstance()).a(user, password);
			authAnswers.clear();
			write("<auth mechanism='" + m.getKey() + "' res='" + l.escape(res) + "' resource='" + l.escape(resource)
					+ "' app='" + l.escape(app) + "'>" + sasl + "</auth>");
			answer = authAnswers.poll(ao.b(), TimeUnit.MILLISECONDS);
		} catch (Exception ex) {
			answer = new aq(ex.toString(), ex);
		}
		if (answer == null) answer = new aq("No response from the server.", null);
		if (answer instanceof aq) {
			for (o c : loginListeners) c.a(this, ((aq) answer).getMessage());
			throw (aq) answer;
		}
		this.user = (String) answer;
		authenticated = true;
		for (o c : loginListeners) c.a(this);
	}

	public void l() {
		Socket s = socket;
		if (s == null) return;
		try {
			write("</stream>");
		} catch (IOException ignored) {
		}
		close(s, null);
	}

	public void a(l packet) {
		Socket s = socket;
		if (s == null) return;
		try {
			write(packet.t());
		} catch (IOException ex) {
			close(s, ex);
		}
	}

	public void A() {
		a(new PingRequest(d(), b()));
	}

	/** whether a result with this packet id came back */
	public boolean a(long packetId) {
		return acknowledged.contains(String.valueOf(packetId));
	}

	public void a(o listener) { loginListeners.add(listener); }

	public void b(o listener) { loginListeners.remove(listener); }

	public void a(n listener) { messageListeners.add(listener); }

	public String b() { return service != null ? service : config.host; }

	public String d() { return user; }

	public boolean e() { return socket != null; }

	public boolean f() { return socket != null && authenticated; }

	private void write(String xml) throws IOException {
		if (a) Log.d("XMPP", "SENT " + xml);
		OutputStream o = out;
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		synchronized (o) {
			for (int off = 0; off < b.length; off += 8192) o.write(b, off, Math.min(8192, b.length - off));
			o.flush();
		}
	}

	private void close(Socket s, Exception error) {
		synchronized (this) {
			if (s != socket) return;
			socket = null;
			authenticated = false;
		}
		try {
			s.close();
		} catch (IOException ignored) {
		}
		for (j c : connectionListeners) {
			if (error == null) c.a(); else c.a(error);
		}
	}

	private void read(Socket s, InputStream in) {
		try {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (int t = p.next(); t != XmlPullParser.END_DOCUMENT && !(t == XmlPullParser.END_TAG && p.getDepth() == 1); t = p.next()) {
				if (t != XmlPullParser.START_TAG || p.getDepth() > 2) continue;
				String name = p.getName();
				if (p.getDepth() == 1) service = p.getAttributeValue(null, "from");
				else if ("success".equals(name)) authAnswers.add(p.getAttributeValue(null, "jid"));
				else if ("failure".equals(name)) authAnswers.add(new aq("Authentication failed: " + p.nextText(), null));
				else if ("message".equals(name) || "iq".equals(name)) deliver(parse(p));
			}
			close(s, null);
		} catch (Exception ex) {
			close(s, ex);
		}
	}

	private l parse(XmlPullParser p) throws Exception {
		int depth = p.getDepth();
		String id = p.getAttributeValue(null, "id"), to = p.getAttributeValue(null, "to"),
				from = p.getAttributeValue(null, "from"), type = p.getAttributeValue(null, "type");
		l packet;
		if ("message".equals(p.getName())) {
			k m = new k();
			while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
				if (p.getEventType() == XmlPullParser.START_TAG) m.put(p.getName(), p.nextText());
			}
			packet = m;
		} else {
			boolean ping = false;
			while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
				ping |= p.getEventType() == XmlPullParser.START_TAG && "ping".equals(p.getName());
			}
			d iq = ping ? new PingRequest() : new d() {
				public String b() { return null; }
			};
			iq.a(e.a(type));
			packet = iq;
		}
		packet.l(id);
		packet.m(to);
		packet.n(from);
		return packet;
	}

	private void deliver(l packet) {
		if (packet instanceof d && ((d) packet).c() == e.c) acknowledged.add(packet.q());
		for (p c : collectors) c.offer(packet);
		for (Map.Entry<r, org.b.a.c.i> c : packetListeners.entrySet()) {
			if (c.getValue().a(packet)) c.getKey().a(packet);
		}
		for (n c : messageListeners) {
			c.a(packet);
			if (packet instanceof k) c.a((k) packet);
		}
	}
}
