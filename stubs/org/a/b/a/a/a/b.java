// Stands in for httpmime's ByteArrayBody under its short name.
package org.a.b.a.a.a;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class b extends ByteArrayBody {
	public b(byte[] data, String filename) {
		super(data, filename);
	}
}
