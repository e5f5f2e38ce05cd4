package org.welvelix.ping;

import org.b.a.d.l;
import org.b.a.r;
import org.welvelix.ping.packet.PingRequest;
import org.welvelix.ping.packet.PingResponse;

class PingResponseHandler implements r {

    final PingManager manager;


    PingResponseHandler(PingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(l packet) {
        long now = System.currentTimeMillis();

        // With a non-positive minimum, every ping is answered and lastPingTime is never updated.
        if (manager.minPingIntervalMillis > 0) {
            long interval = now - manager.lastPingTime;
            // Updated even for dropped pings. With a 100 ms minimum, pings every 50 ms are never
            // answered after the first.
            manager.lastPingTime = now;
            // pings arriving faster than the minimum interval are not answered
            if (interval < manager.minPingIntervalMillis)
                return;
        }

        // Send a pong in response to the ping
        final PingResponse pong = new PingResponse((PingRequest)packet);
        manager.connection.a(pong);
    }
}
