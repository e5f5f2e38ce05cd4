// Stands in for the Munion ad SDK's digest helper: MD5 as lower-case hex.
package com.taobao.munion.base;

import java.security.MessageDigest;

public class DigestUtil {
	public static String digest(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
