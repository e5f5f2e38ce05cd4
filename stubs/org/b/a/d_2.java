// Stands in for the XMPP library's connection base class (org.b.a.d_2): listeners, filters, collectors.
package org.b.a;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.b.a.c.i;
import org.b.a.d.l;

public abstract class d_2 {
	final Set<j> connectionListeners = new CopyOnWriteArraySet<j>();
	final Map<r, i> packetListeners = new ConcurrentHashMap<r, i>();
	final List<p> collectors = new CopyOnWriteArrayList<p>();

	/** service name */
	public abstract String b();

	/** the logged-in user's address */
	public abstract String d();

	public abstract boolean e();

	public abstract boolean f();

	/** sends a packet */
	public abstract void a(l packet);

	public void a(j listener) {
		connectionListeners.add(listener);
	}

	public void a(r listener, i filter) {
		packetListeners.put(listener, filter);
	}

	public p a(i filter) {
		p collector = new p(this, filter);
		collectors.add(collector);
		return collector;
	}
}
