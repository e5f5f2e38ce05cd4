// Stands in for the XMPP library's SASL mechanism registry (org.b.a.al); login uses the first registered one.
package org.b.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class al {
	static final Map<String, Class<?>> b = new LinkedHashMap<String, Class<?>>();

	public static synchronized void a(String name, Class<?> mechanism) {
		b.put(name, mechanism);
	}
}
