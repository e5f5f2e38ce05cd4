// Stands in for httpmime's MultipartEntity under its short name; hands on to the served httpmime.
package org.a.b.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class h extends MultipartEntity {
	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
