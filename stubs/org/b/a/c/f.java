// Stands in for the XMPP library's packet-type filter (org.b.a.c.f).
package org.b.a.c;

import org.b.a.d.l;

public class f implements i {
	private final Class<?> type;

	public f(Class<?> type) {
		this.type = type;
	}

	public boolean a(l packet) {
		return type.isInstance(packet);
	}
}
