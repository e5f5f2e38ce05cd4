// Stands in for the XMPP library's service discovery manager (org.b.b.d): the features of a connection.
package org.b.b;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.b.a.d_2;

public class d {
	private static final Map<d_2, d> instances = Collections.synchronizedMap(new WeakHashMap<d_2, d>());
	final Set<String> features = new CopyOnWriteArraySet<String>();

	public static d b(d_2 connection) {
		synchronized (instances) {
			d manager = instances.get(connection);
			if (manager == null) instances.put(connection, manager = new d());
			return manager;
		}
	}

	public void b(String feature) {
		features.add(feature);
	}
}
