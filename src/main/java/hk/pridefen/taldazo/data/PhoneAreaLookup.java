/*
 * Maps phone numbers to a place name and, for mobile numbers, a carrier name, using a SQLite
 * database file named mobile.db that installDatabase fills from the app assets. Landline numbers
 * are matched on the digits after the leading 0 against TB_TELAREA. Mobile numbers pick a TB_MOB
 * table from their first three digits and match the next three or four digits to get an area id
 * and a carrier id. Area ids resolve through TB_AREA rows, which, like the TB_TELAREA rows, are
 * loaded once into a static cache, and carrier ids index the mobile_shop string array. Before the
 * file exists, lookups find nothing, so installDatabase has to run first.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import hk.taldazo.common.util.FileCopier;
import hk.pridefen.taldazo.R;

public class PhoneAreaLookup {
	
	/**
	 * Known three-digit mobile prefixes. A prefix's position in this list picks its table suffix,
	 * so reordering or inserting entries changes which TB_MOB table every later prefix reads.
	 */
	private static final List<String> mobilePrefixes = new ArrayList<String>();
	/**
	 * Explicit table suffixes for prefixes whose list position would run past 'z'. "188" sits at
	 * index 26 and 'a'+26 is '{', so it is mapped to "aa" instead, and "189" (index 27) is mapped
	 * to "ab".
	 */
	private final static Map<String, String> tableSuffixes = new HashMap<String, String>();
	
	static {
		mobilePrefixes.add("130");
		mobilePrefixes.add("131");
		mobilePrefixes.add("132");
		mobilePrefixes.add("133");
		mobilePrefixes.add("134");
		mobilePrefixes.add("135");
		mobilePrefixes.add("136");
		mobilePrefixes.add("137");
		mobilePrefixes.add("138");
		mobilePrefixes.add("139");
		mobilePrefixes.add("145");
		mobilePrefixes.add("147");
		mobilePrefixes.add("150");
		mobilePrefixes.add("151");
		mobilePrefixes.add("152");
		mobilePrefixes.add("153");
		mobilePrefixes.add("155");
		mobilePrefixes.add("156");
		mobilePrefixes.add("157");
		mobilePrefixes.add("158");
		mobilePrefixes.add("159");
		mobilePrefixes.add("180");
		mobilePrefixes.add("182");
		mobilePrefixes.add("183");
		mobilePrefixes.add("186");
		mobilePrefixes.add("187");
		mobilePrefixes.add("188");
		mobilePrefixes.add("189");
		
		tableSuffixes.put("188", "aa");
		tableSuffixes.put("189", "ab");
	}
	
	/**
	 * Returns a read-only view, so callers cannot change the list that drives the table-suffix
	 * choice.
	 */
	public final static List<String> getMobilePrefixes() {
		return Collections.unmodifiableList(mobilePrefixes);
	}
	
	/**
	 * Lazily filled lookups: TB_AREA id to area name, and TB_TELAREA code to area name. A failed
	 * load leaves them null, so the next call tries again.
	 */
	private static final AtomicReference<SparseArray<String>> provinceCache = new AtomicReference<SparseArray<String>>();
	private static final AtomicReference<SparseArray<String>> telAreaCache = new AtomicReference<SparseArray<String>>();
	
	/**
	 * Double-checked load: the lock is taken only while the cache is empty, and the second get
	 * inside it stops two threads from both loading the table.
	 */
	private static SparseArray<String> getProvinces(Context context) {
		SparseArray<String> list = provinceCache.get();
		if(list == null) {
			synchronized (provinceCache) {
				list = provinceCache.get();
				if(list == null) {
					list = loadProvinces(context);
					// A null result is not cached, so once installDatabase has created the file, a
					// later call loads it.
					if(list != null) {
						provinceCache.set(list);
					}
				}
			}
		}
		return list;
	}
	
	private static SparseArray<String> getTelAreas(Context context) {
		SparseArray<String> list = telAreaCache.get();
		if(list == null) {
			synchronized (telAreaCache) {
				list = telAreaCache.get();
				if(list == null) {
					list = loadTelAreas(context);
					if(list != null) {
						telAreaCache.set(list);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Reads every TB_AREA row into an id-keyed array whose value is the province, with the city
	 * appended when it differs. Any exception is printed and null is returned, and an opened
	 * database is closed in every case.
	 */
	private static SparseArray<String> loadProvinces(Context context) {
		if(!isDatabaseInstalled(context)) {
			return null;
		}
		MobileDbHelper dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new MobileDbHelper(context);
			db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT ID,PROVINCE,CITY FROM TB_AREA", null);
			SparseArray<String> list = null;
			if(c != null) {
				list = new SparseArray<String>();
				if(c.moveToFirst()) {
					while(!c.isAfterLast()) {
						int id = c.getInt(0);
						String province = c.getString(1);
						String city = c.getString(2);
						// Where province and city are the same text, it is stored once instead of
						// doubled.
						if(!province.equals(city)) {
							province += city;
						}
						list.append(id, province);
						c.moveToNext();
					}
				}
				c.close();
			}
			return list;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Works like loadProvinces, but the array is keyed by the landline CODE column of TB_TELAREA.
	 */
	private static SparseArray<String> loadTelAreas(Context context) {
		if(!isDatabaseInstalled(context)) {
			return null;
		}
		MobileDbHelper dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new MobileDbHelper(context);
			db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT CODE,PROVINCE,CITY FROM TB_TELAREA", null);
			SparseArray<String> list = null;
			if(c != null) {
				list = new SparseArray<String>();
				if(c.moveToFirst()) {
					while(!c.isAfterLast()) {
						int id = c.getInt(0);
						String province = c.getString(1);
						String city = c.getString(2);
						if(!province.equals(city)) {
							province += city;
						}
						list.append(id, province);
						c.moveToNext();
					}
				}
				c.close();
			}
			return list;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Looks up the area of a landline number by its one- or two-digit area code after the leading 0.
	 */
	public static String lookupAreaCode(Context context, String number) {
		String areaName = null;
		if(number == null) return areaName;
		// Only numbers with a leading 0 and at least one digit after it are treated as landline
		// numbers; anything else returns null.
		if(number.length() >= 2 && number.startsWith("0")) {
			SparseArray<String> list = getTelAreas(context);
			if(list == null) {
				return areaName;
			}
			// Tries the shorter code first. For "0755", key 7 is looked up, and key 75 is tried
			// only if key 7 has no entry, so a one-digit match wins even when a two-digit code
			// would also match.
			String tmp = number.substring(1, 2);
			if(!TextUtils.isDigitsOnly(tmp)) {
				return areaName;
			}
			areaName = list.get(Integer.parseInt(tmp));
			if(areaName == null && number.length() >= 3) {
				tmp = number.substring(1, 3);
				if(!TextUtils.isDigitsOnly(tmp)) {
					return areaName;
				}
				areaName = list.get(Integer.parseInt(tmp));
			}
		}
		return areaName;
	}
	
	/**
	 * Only existence is checked here, not size, so a file of any length passes.
	 */
	private static boolean isDatabaseInstalled(Context context) {
		File file = context.getDatabasePath("mobile.db");
		return file.exists();
	}
	
	/**
	 * Valid means present and larger than 3000000 bytes.
	 */
	public static boolean isDatabaseValid(Context context) {
		File file = context.getDatabasePath("mobile.db");
		return file.exists() && file.length() > 3000000;
	}
	
	/**
	 * Hands the asset mobile.zip stream to FileCopier.copy with the database file as target,
	 * unless a file of at least 3000000 bytes is already there. A smaller existing file is deleted
	 * first. Failures are printed and the method returns without throwing.
	 */
	public static void installDatabase(Context context) {
		File file = context.getDatabasePath("mobile.db");
		if(file.exists()) {
			if(file.length() >= 3000000) {
				return;
			}
			try {
				file.delete();
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		try {
			// The databases directory may not exist yet on a fresh install, so it is created
			// before the empty file.
			File dbPath = new File(file.getParent());
			if(!dbPath.exists()) {
				dbPath.mkdirs();
			}
			// createNewFile returns false when the file already exists, for example when the
			// delete above did not remove it; the copy is then skipped.
			if(!file.createNewFile()) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			InputStream ipx = context.getAssets().open("mobile.zip");
			FileCopier.copy(ipx, file);
			ipx.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the area and carrier name for a mobile number (landline numbers go to
	 * {@link #lookupAreaCode}), or null if unknown.
	 */
	public static String lookupMobileArea(Context context, String number) {
		String areaName = null;
		if(number == null) return areaName;
		// Numbers shorter than 4 characters return null. Those starting with 0 are handed to
		// lookupAreaCode, so the 7-digit minimum below does not apply to them.
		if(number.length() >= 4) {
			if(number.startsWith("0")) {
				return lookupAreaCode(context, number);
			}
			SparseArray<String> list = getProvinces(context);
			if(list == null) {
				return areaName;
			}
			// A mobile number needs 7 digits because the fallback query uses digits four to seven.
			if(number.length() < 7) {
				return areaName;
			}
			if(!isDatabaseInstalled(context)) {
				return areaName;
			}
			MobileDbHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				// Table choice example: "1381234..." has prefix "138" at index 8, so the suffix is
				// 'i' and the tables are TB_MOBi1 and TB_MOBi. A prefix absent from the list
				// leaves areaName null, and the method returns null.
				String prefix = number.substring(0, 3);
				int prefixIndex = mobilePrefixes.indexOf(prefix);
				if(prefixIndex >= 0) {
					String tableSuffix = null;
					if(tableSuffixes.containsKey(prefix)) {
						tableSuffix = tableSuffixes.get(prefix);
					} else {
						tableSuffix = String.valueOf((char) ('a' + prefixIndex));
					}
					// prefix is reused for the 3-digit code (digits four to six, "123" above), and
					// prefix2 holds the 4-digit code ("1234").
					prefix = number.substring(3, 6);
					String prefix2 = number.substring(3, 7);
					dbHelper = new MobileDbHelper(context);
					db = dbHelper.getReadableDatabase();
					int areaId = 0;
					int shopId = 0;
					// The suffix is spliced into the table name because table names cannot be
					// bound; the number digits are passed as a bound argument.
					Cursor c = db.rawQuery("SELECT AREAID,SHOPID FROM " + String.format("TB_MOB%1$s1", tableSuffix) + " WHERE CODE=?", new String[] { prefix });
					if(c != null) {
						if(c.moveToFirst()) {
							areaId = c.getInt(0);
							shopId = c.getInt(1);
						}
						c.close();
					}
					// The 3-digit table is tried first; the 4-digit table is queried only when no
					// row matched and areaId is still 0.
					if(areaId == 0) {
						c = db.rawQuery("SELECT AREAID,SHOPID FROM " + String.format("TB_MOB%1$s", tableSuffix) + " WHERE CODE=?", new String[] { prefix2 });
						if(c != null) {
							if(c.moveToFirst()) {
								areaId = c.getInt(0);
								shopId = c.getInt(1);
							}
							c.close();
						}
					}
					// No row in either table, or a stored id of 0 or less, means unknown and
					// returns null.
					if(areaId <= 0) {
						return null;
					}
					areaName = list.get(areaId);
					String[] shopNames = context.getResources().getStringArray(R.array.mobile_shop);
					// shopId is 1-based, so 1 picks the first entry of mobile_shop. An id outside
					// the array throws, and the catch turns that into a null result.
					areaName += shopNames[shopId - 1];
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if(db != null) {
					db.close();
				}
			}
		}
		return areaName;
	}
	
	/**
	 * Returns the area and carrier name for a mobile number, looked up by its first six digits.
	 */
	public static String lookupMobileAreaShort(Context context, String number) {
		String areaName = null;
		if(number == null) return areaName;
		if(number.length() >= 4) {
			// Unlike lookupMobileArea, a leading 0 gives null here instead of a landline lookup.
			if(number.startsWith("0")) {
				return null;
			}
			SparseArray<String> list = getProvinces(context);
			if(list == null) {
				return areaName;
			}
			// Six digits are enough because only the 3-digit table TB_MOB<suffix>1 is searched,
			// with no 4-digit fallback.
			if(number.length() < 6) {
				return areaName;
			}
			if(!isDatabaseInstalled(context)) {
				return areaName;
			}
			MobileDbHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				String prefix = number.substring(0, 3);
				int prefixIndex = mobilePrefixes.indexOf(prefix);
				if(prefixIndex >= 0) {
					String tableSuffix = null;
					if(tableSuffixes.containsKey(prefix)) {
						tableSuffix = tableSuffixes.get(prefix);
					} else {
						tableSuffix = String.valueOf((char) ('a' + prefixIndex));
					}
					prefix = number.substring(3, 6);
					dbHelper = new MobileDbHelper(context);
					db = dbHelper.getReadableDatabase();
					int areaId = 0;
					int shopId = 0;
					Cursor c = db.rawQuery("SELECT AREAID,SHOPID FROM " + String.format("TB_MOB%1$s1", tableSuffix) + " WHERE CODE=?", new String[] { prefix });
					if(c != null) {
						if(c.moveToFirst()) {
							areaId = c.getInt(0);
							shopId = c.getInt(1);
						}
						c.close();
					}
					if(areaId <= 0) {
						return null;
					}
					areaName = list.get(areaId);
					String[] shopNames = context.getResources().getStringArray(R.array.mobile_shop);
					areaName += shopNames[shopId - 1];
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if(db != null) {
					db.close();
				}
			}
		}
		return areaName;
	}
	
	/**
	 * Looks up only the 4-digit code (digits four to seven) in TB_MOB<suffix>, skipping the
	 * 3-digit table. It returns area plus carrier name, or null; numbers starting with 0 give
	 * null. For "1381234...", this queries TB_MOBi with CODE "1234".
	 */
	public static String lookupMobileAreaExact(Context context, String number) {
		String areaName = null;
		if(number == null) return areaName;
		if(number.length() >= 4) {
			if(number.startsWith("0")) {
				return null;
			}
			SparseArray<String> list = getProvinces(context);
			if(list == null) {
				return areaName;
			}
			if(number.length() < 7) {
				return areaName;
			}
			if(!isDatabaseInstalled(context)) {
				return areaName;
			}
			MobileDbHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				String prefix = number.substring(0, 3);
				int prefixIndex = mobilePrefixes.indexOf(prefix);
				if(prefixIndex >= 0) {
					String tableSuffix = null;
					if(tableSuffixes.containsKey(prefix)) {
						tableSuffix = tableSuffixes.get(prefix);
					} else {
						tableSuffix = String.valueOf((char) ('a' + prefixIndex));
					}
					prefix = number.substring(3, 7);
					dbHelper = new MobileDbHelper(context);
					db = dbHelper.getReadableDatabase();
					int areaId = 0;
					int shopId = 0;
					Cursor c = db.rawQuery("SELECT AREAID,SHOPID FROM " + String.format("TB_MOB%1$s", tableSuffix) + " WHERE CODE=?", new String[] { prefix });
					if(c != null) {
						if(c.moveToFirst()) {
							areaId = c.getInt(0);
							shopId = c.getInt(1);
						}
						c.close();
					}
					if(areaId <= 0) {
						return null;
					}
					areaName = list.get(areaId);
					String[] shopNames = context.getResources().getStringArray(R.array.mobile_shop);
					areaName += shopNames[shopId - 1];
				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if(db != null) {
					db.close();
				}
			}
		}
		return areaName;
	}
	
}
