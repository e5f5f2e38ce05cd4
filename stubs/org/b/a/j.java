// Stands in for the XMPP library's connection listener (org.b.a.j): a() closed, a(e) closed on error,
// a(int) reconnecting in seconds, b() reconnected, b(e) reconnection failed.
package org.b.a;

public interface j {
	void a();

	void a(Exception e);

	void a(int seconds);

	void b();

	void b(Exception e);
}
