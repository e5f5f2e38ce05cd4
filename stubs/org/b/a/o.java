// Stands in for the XMPP library's login listener (org.b.a.o): logged in, or the login error.
package org.b.a;

public interface o {
	void a(d_2 connection);

	void a(d_2 connection, String error);
}
