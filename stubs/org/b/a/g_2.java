// Stands in for the XMPP library's connection configuration (org.b.a.g_2): host, port, security mode, flags.
package org.b.a;

public class g_2 {
	final String host;
	final int port;
	h_2 security;
	final boolean[] flags = new boolean[5];

	public g_2(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void a(h_2 mode) { security = mode; }

	public void b(boolean v) { flags[0] = v; }

	public void c(boolean v) { flags[1] = v; }

	public void d(boolean v) { flags[2] = v; }

	public void e(boolean v) { flags[3] = v; }

	public void f(boolean v) { flags[4] = v; }
}
