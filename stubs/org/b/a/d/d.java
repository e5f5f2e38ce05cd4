// Stands in for the XMPP library's IQ packet (org.b.a.d.d): b() gives the child XML.
package org.b.a.d;

public abstract class d extends l {
	private e type = e.a;

	public void a(e type) { this.type = type; }

	public e c() { return type; }

	public abstract String b();

	public String t() {
		String child = b();
		return head("iq") + " type='" + type + "'" + (child == null ? "/>" : ">" + child + "</iq>");
	}
}
