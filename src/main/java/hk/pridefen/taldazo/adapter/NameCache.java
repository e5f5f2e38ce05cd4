/*
 * Resolves a phone number to a label through PhoneAreaLookup, memoising results in static
 * synchronized collections shared by all instances. Found labels go into nameCache; numbers with
 * no result go into missingNames and are not looked up again until clearCaches empties everything.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;

import hk.pridefen.taldazo.data.PhoneAreaLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameCache {
	
	private static final Map<String, String> nameCache = Collections.synchronizedMap(new HashMap<String, String>());
	private static final List<String> missingNames = Collections.synchronizedList(new ArrayList<String>(100));
	private static final List<String> ignoredNames = Collections.synchronizedList(new ArrayList<String>(20));
	
	private final Context context;
	
	public NameCache(Context context) {
		super();
		this.context = context;
	}

	public static void clearCaches() {
		nameCache.clear();
		missingNames.clear();
		ignoredNames.clear();
	}
	
	/**
	 * A null or empty result is not stored as a name but recorded as missing, so getName stops
	 * asking the lookup for that number.
	 */
	private String loadName(String phone) {
		String name = PhoneAreaLookup.lookupMobileArea(context, phone);
		if (!TextUtils.isEmpty(name)) {
			nameCache.put(phone, name);
		} else {
			missingNames.add(phone);
		}
		return name;
	}
	
	/**
	 * Returns null for an empty number or a known miss; otherwise serves the cached label or loads
	 * it.
	 */
	protected String getName(String phone) {
		if (TextUtils.isEmpty(phone) || missingNames.contains(phone) || ignoredNames.contains(ignoredNames)) {
			return null;
		}
		
		if (nameCache.containsKey(phone)) {
			return nameCache.get(phone);
		} else {
			return loadName(phone);
		}
	}
}
