// Stands in for the XMPP library's settings (org.b.a.ao): the reply timeout in ms.
package org.b.a;

public class ao {
	public static int b() {
		return 5000;
	}
}
