// Stands in for the XMPP library's IQ type (org.b.a.d.e): a get, c result.
package org.b.a.d;

public class e {
	public static final e a = new e("get"), c = new e("result");
	private final String name;

	private e(String name) {
		this.name = name;
	}

	public static e a(String name) {
		return "get".equals(name) ? a : "result".equals(name) ? c : new e(name);
	}

	public String toString() {
		return name;
	}
}
