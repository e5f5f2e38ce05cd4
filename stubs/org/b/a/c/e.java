// Stands in for the XMPP library's packet-id filter (org.b.a.c.e).
package org.b.a.c;

import org.b.a.d.l;

public class e implements i {
	private final String id;

	public e(String id) {
		this.id = id;
	}

	public boolean a(l packet) {
		return id.equals(packet.q());
	}
}
