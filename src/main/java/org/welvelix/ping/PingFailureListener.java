package org.welvelix.ping;

import org.b.a.d_2;

/**
 * Listener to be notified whenever a client could not reach its server through a ping.
 */
public interface PingFailureListener {

    /**
     * Notification that a pong was not received for a ping send by the specified connection.
     *
     * @param connection the connection the ping was sent on.
     */
    void onPingFailed(d_2 connection);
}
