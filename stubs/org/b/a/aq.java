// Stands in for the XMPP library's exception (org.b.a.aq, XMPPException).
package org.b.a;

public class aq extends Exception {
	public aq(String message, Throwable cause) {
		super(message, cause);
	}
}
