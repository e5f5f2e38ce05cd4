package hk.pridefen.taldazo.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part: the phone's address book (one row per number; the contacts, phones, filter URIs and
 * deletes on raw_contacts) and its call log.
 */
public class AddressBook extends ContentProvider {
	private SQLiteDatabase db;

	public static AddressBook install() {
		AddressBook b = Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY).get();
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, b);
		return b;
	}

	/** Adds a contact (sort key: the name) with its numbers. */
	public void add(String name, String... numbers) {
		long id = 1 + DatabaseUtils.longForQuery(db, "SELECT ifnull(max(contact_id),0) FROM data", null);
		for (String n : numbers)
			db.execSQL("INSERT INTO data(contact_id,display_name,data1,lookup,sort_key) VALUES (?,?,?,?,?)",
					new Object[] { id, name, n, "key" + id, name });
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
	}

	/** A call of the type (CallLog.Calls) that lasted seconds, now. */
	public void call(String number, int type, int seconds) {
		db.execSQL("INSERT INTO calls(number,date,type,duration) VALUES (?,?,?,?)",
				new Object[] { number, System.currentTimeMillis(), type, seconds });
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name, data1, data2 DEFAULT 2, data3, lookup, sort_key)");
		db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number, name, date INTEGER, type INTEGER, duration INTEGER, numberlabel, numbertype)");
		db.execSQL("CREATE VIEW phones AS SELECT *, sort_key AS sort_key_primary FROM data");
		db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, lookup, 1 AS has_phone_number, sort_key,"
				+ " sort_key AS sort_key_primary FROM data GROUP BY contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String p = uri.getPath(), last = DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), where = null, view = "contacts";
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			view = "calls";
		} else if (p.startsWith("/data/phones")) {
			view = "phones";
			if (p.startsWith("/data/phones/filter/"))
				where = "PHONE_NUMBERS_EQUAL(data1," + last + ")";
		} else if (p.startsWith("/contacts/filter/")) {
			where = "display_name LIKE '%'||" + last + "||'%'";
		} else if (p.matches("/contacts/\\d+")) {
			where = "_id=" + uri.getLastPathSegment();
		} else if (!p.equals("/contacts")) {
			return null;
		}
		if (where != null)
			selection = selection == null ? where : where + " AND (" + selection + ")";
		Cursor c = db.query(view, projection, selection, args, null, null, order);
		c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = uri.getPath().equals("/raw_contacts") ? db.delete("data", selection, args) : 0;
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return n;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
