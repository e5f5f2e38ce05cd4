/*
 * Request packet whose b() returns a fixed ping element in the urn:xmpp:ping namespace. The
 * two-argument constructor hands the responder and requester JIDs to the base class.
 */
package org.welvelix.ping.packet;

import org.b.a.d.d;
import org.b.a.d.e;

public class PingRequest extends d{
    public PingRequest() {
    }

    public PingRequest(String requesterJID, String responderJID) {
        m(responderJID);
        n(requesterJID);
        a(e.a);
        l(q());
    }

    @Override
    public String b() {
        return "<ping xmlns='urn:xmpp:ping' />";
    }
}
