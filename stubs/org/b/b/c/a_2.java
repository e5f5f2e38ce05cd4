// Stands in for the XMPP library's ping-failed listener (org.b.b.c.a_2), the app's PingFailureListener.
package org.b.b.c;

import org.b.a.d_2;

public interface a_2 extends org.welvelix.ping.PingFailureListener {
	void a(d_2 connection);

	default void onPingFailed(d_2 connection) {
		a(connection);
	}
}
