// Stands in for the XMPP library's packet base class (org.b.a.d.l): id, to, from and its XML (t()).
package org.b.a.d;

import java.util.concurrent.atomic.AtomicLong;

public abstract class l {
	private static final AtomicLong ids = new AtomicLong();
	private String id, to, from;

	public String q() {
		if (id == null) id = String.valueOf(ids.incrementAndGet());
		return id;
	}

	public String r() { return to; }

	public String s() { return from; }

	public void l(String id) { this.id = id; }

	public void m(String to) { this.to = to; }

	public void n(String from) { this.from = from; }

	public abstract String t();

	protected String head(String name) {
		return "<" + name + attr("id", q()) + attr("to", to) + attr("from", from);
	}

	private static String attr(String name, String value) {
		return value == null ? "" : " " + name + "='" + escape(value) + "'";
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
