// Stands in for the XMPP library's message packet carrying the app's extra fields (org.b.a.d.k).
package org.b.a.d;

import java.util.LinkedHashMap;
import java.util.Map;

public class k extends l {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String name, String value) { fields.put(name, value); }

	private int num(String name) {
		String v = fields.get(name);
		return v == null ? 0 : Integer.parseInt(v.trim());
	}

	/** server time in ms */
	public String a() { return fields.get("time"); }

	/** app type: 0 one-to-one, 1 group sent, 2 system, 3 group received */
	public int e() { return num("type"); }

	/** file type: 0 text, 1 photo, 2 voice, 3 gif, 4 video */
	public String f() { return fields.get("filetype"); }

	public String g() { return fields.get("serverid"); }

	public int h() { return num("msgid"); }

	public String i() { return fields.get("sender"); }

	/** title, or the action of a system message */
	public String j() { return fields.get("title"); }

	public String k() { return fields.get("content"); }

	public String l() { return fields.get("url"); }

	/** duration in seconds */
	public String m() { return fields.get("duration"); }

	public String n() { return fields.get("original"); }

	public String o() { return fields.get("group"); }

	public String t() {
		StringBuilder sb = new StringBuilder(head("message")).append('>');
		for (Map.Entry<String, String> f : fields.entrySet()) {
			sb.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</").append(f.getKey()).append('>');
		}
		return sb.append("</message>").toString();
	}
}
