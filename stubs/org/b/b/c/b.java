// Stands in for the XMPP library's ping manager (org.b.b.c.b): the app's org.welvelix.ping.PingManager.
package org.b.b.c;

import org.b.a.d_2;
import org.welvelix.ping.PingManager;

public class b {
	private final PingManager manager;

	private b(PingManager manager) {
		this.manager = manager;
	}

	public static boolean a(d_2 connection) {
		return PingManager.hasManager(connection);
	}

	public static b b(d_2 connection) {
		return new b(PingManager.getManager(connection));
	}

	public void a(a_2 listener) {
		manager.addFailureListener(listener);
	}

	public void b(a_2 listener) {
		manager.removeFailureListener(listener);
	}
}
