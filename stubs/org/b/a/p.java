// Stands in for the XMPP library's packet collector (org.b.a.p): a(timeout) next match or null, a() cancel.
package org.b.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.b.a.c.i;
import org.b.a.d.l;

public class p {
	private final d_2 connection;
	private final i filter;
	private final BlockingQueue<l> results = new LinkedBlockingQueue<l>();

	p(d_2 connection, i filter) {
		this.connection = connection;
		this.filter = filter;
	}

	void offer(l packet) {
		if (filter.a(packet)) results.add(packet);
	}

	public l a(long timeout) {
		try {
			return results.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	public void a() {
		connection.collectors.remove(this);
	}
}
