// Stands in for the XMPP library's packet filter (the type behind org.b.a.c.e and org.b.a.c.f).
package org.b.a.c;

public interface i {
	boolean a(org.b.a.d.l packet);
}
