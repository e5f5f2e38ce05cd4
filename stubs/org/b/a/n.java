// Stands in for the XMPP library's message listener (org.b.a.n): a(k) each message, a(l) each packet.
package org.b.a;

import org.b.a.d.k;
import org.b.a.d.l;

public interface n {
	void a(k message);

	void a(l packet);
}
