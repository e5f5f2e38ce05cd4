// Stands in for the XMPP library's packet listener (org.b.a.r).
package org.b.a;

public interface r {
	void a(org.b.a.d.l packet);
}
