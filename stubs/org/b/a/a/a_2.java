// Stands in for the XMPP library's socket stream wrapper (org.b.a.a.a_2): a() wraps the input, b() the output.
package org.b.a.a;

import java.io.InputStream;
import java.io.OutputStream;

public interface a_2 {
	InputStream a(InputStream in) throws Exception;

	OutputStream a(OutputStream out) throws Exception;

	boolean a();

	boolean b();
}
