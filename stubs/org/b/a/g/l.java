// Stands in for the XMPP library's SASL PLAIN mechanism (org.b.a.g.l).
package org.b.a.g;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class l {
	public String a(String user, String password) {
		return Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8));
	}
}
