// Stands in for the XMPP library's TLS security mode (org.b.a.h_2); the stand-in connection never uses TLS.
package org.b.a;

public enum h_2 {
	disabled
}
