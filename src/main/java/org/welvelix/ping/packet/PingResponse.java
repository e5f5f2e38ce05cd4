/*
 * Reply packet built from values read off a PingRequest. Its b() returns null instead of a ping
 * element.
 */
package org.welvelix.ping.packet;

import org.b.a.d.d;
import org.b.a.d.e;

public class PingResponse extends d{
    public PingResponse(PingRequest packet) {
        a(e.c);
        n(packet.r());
        m(packet.s());
        l(packet.q());
    }

    @Override
    public String b() {
        return null;
    }
}
