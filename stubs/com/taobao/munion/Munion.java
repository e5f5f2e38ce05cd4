// Stands in for the Munion (Alimama) ad SDK's entry: its host (a name that never resolves) and settings cache.
package com.taobao.munion;

import com.taobao.munion.base.caches.CacheType;

import java.util.HashMap;
import java.util.Map;

public class Munion {
	public static final String HOST = "http://munion.invalid";
	private static final Map<String, String> CACHE = new HashMap<String, String>();

	public static synchronized void setCa(Class<?> cls, CacheType type, String value) {
		CACHE.put(cls.getName() + "/" + type, value);
	}
}
