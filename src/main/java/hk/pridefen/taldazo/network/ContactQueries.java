/*
 * Reads phone rows from the Android contacts provider and turns them into the app's own objects:
 * raw cursors, single ContactInfo lookups by contact id or number, filtered ContactInfo lists,
 * number lists, SortKeyPair lists, contact photos and a change check. The list builders share one
 * selection (name not null, name not empty, number not empty) and pass each number through
 * normalizePhoneNumber, whose output then drives the digits-only check and, for sorted lists, the
 * initial letter. queryPhonesBySortKey and queryPhonesByName hand an open cursor to their caller,
 * who must close it; the other cursor-reading methods close their own. checkContactsChanged keeps
 * a hash of all names and numbers in the default shared preferences, so each call is compared with
 * the result of the previous one.
 */
package hk.pridefen.taldazo.network;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.CryptoUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.SortKeyPair;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.ContactItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class ContactQueries {
	/**
	 * Column set shared by getNumbersByContactId, getNumbersByLookup and getNamedNumbersByIds;
	 * those methods find columns with getColumnIndex by name, so the order here can change without
	 * breaking them.
	 */
	public static final String[] PHONE_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	};

	/**
	 * Returns an open cursor over every phone data row with a name and a number, or null if the
	 * resolver returns null; the caller owns the cursor and must close it. checkContactsChanged
	 * uses this when SDK_INT is above 7.
	 */
	public static Cursor queryPhonesBySortKey(final Context context) {

		final String[] fromFields = new String[] { ContactsContract.CommonDataKinds.Phone._ID, // 0
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 3
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 4
				ContactsContract.Contacts.SORT_KEY_PRIMARY // 5
		};
		// The selection drops rows with a null or empty display name and rows with an empty
		// number, so a contact with no name never shows up here even if it has numbers.
		ContentResolver resolver = context.getContentResolver();
		// order by sort_key_primary
		final String isVisibleAndHasPhones = "(("
				+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL)" + " AND  ("
				+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != '')" + " AND  ("
				+ ContactsContract.CommonDataKinds.Phone.NUMBER + " != '')" + ")";
		// LOCALIZED collation makes the provider order the sort keys by the device locale's rules
		// rather than by raw byte value.
		String sortOrder = ContactsContract.Contacts.SORT_KEY_PRIMARY
				+ " COLLATE LOCALIZED ASC";
		Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, fromFields,
				isVisibleAndHasPhones, null, sortOrder);
		return c;
	}

	/**
	 * Same filter as queryPhonesBySortKey, but ordered by display name and without the sort key
	 * column; checkContactsChanged uses it when SDK_INT is 7 or lower. The caller must close the
	 * returned cursor.
	 */
	public static Cursor queryPhonesByName(final Context context) {

		final String[] fields = new String[] { ContactsContract.CommonDataKinds.Phone._ID, // 0
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 3
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID // 4
		};
		ContentResolver resolver = context.getContentResolver();
		// order by display_name
		final String isVisibleAndHasPhones = "(("
				+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL)" + " AND  ("
				+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != '')" + " AND  ("
				+ ContactsContract.CommonDataKinds.Phone.NUMBER + " != '')" + ")";
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, fields,
				isVisibleAndHasPhones, null, sortOrder);
		return c;
	}

	/**
	 * Looks up the phone rows of one contact and builds a ContactInfo from the first row only.
	 * With no sort order, a contact with several numbers gives whichever row the provider returns
	 * first. The number is stored as the provider holds it, not normalized. Returns null when the
	 * cursor is null, when there is no row, or when an exception is thrown before info is
	 * assigned.
	 */
	public static ContactInfo findContactById(final Context context, final long contactId) {

		Cursor cursor = null;
		ContactInfo info = null;
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 0
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 3

		};
		try {
			// The id is bound as a selection argument rather than written into the SQL text.
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { contactId + "" }, null);
			// The finally block still runs on this early return and skips close because cursor is
			// null.
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int nameColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int phoneColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int lookupColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
				int idColumendex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

				info = new ContactInfo();
				info.setPhone(cursor.getString(phoneColumnIndex));
				info.setContactId(cursor.getInt(idColumendex));
				info.setUsername(cursor.getString(nameColumnIndex));
				info.setLookupKey(cursor.getString(lookupColumnIndex));
			} else {
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Same result shape as findContactById, but the row is matched with the provider's
	 * PHONE_NUMBERS_EQUAL SQL function, so the argument need not match the stored formatting
	 * exactly. Because String.valueOf gets a String typed as Object, a null phone is bound as the
	 * text "null".
	 */
	public static ContactInfo findContactByPhoneNumber(final Context context, final String phone) {

		Cursor cursor = null;
		ContactInfo info = null;
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 0
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 3
		};
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
					"PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)",
					new String[] { String.valueOf(phone) }, null);
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int nameColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int phoneColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int lookupColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
				int idColumendex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

				info = new ContactInfo();
				info.setPhone(cursor.getString(phoneColumnIndex));
				info.setContactId(cursor.getInt(idColumendex));
				info.setUsername(cursor.getString(nameColumnIndex));
				info.setLookupKey(cursor.getString(lookupColumnIndex));
			} else {
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Builds one ContactInfo per phone row, not per contact, so a contact with two numbers appears
	 * twice. Rows are kept only if the number and sort key are non-empty and the normalized number
	 * is all digits. For example, "+86 138-0000-0000" becomes "13800000000" and is kept, while
	 * "*123#" fails the digit check and is skipped. Returns null if the cursor is null and an
	 * empty list if no row passes. Only PatternSyntaxException is caught; any other exception
	 * propagates after finally closes the cursor.
	 */
	public static List<ContactInfo> getAllContactsBySortKey(final Context context) {

		Cursor cursor = null;
		List<ContactInfo> contactInfoList = null;
		String[] phoneProjection = new String[] { ContactsContract.CommonDataKinds.Phone._ID, // 0
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 1
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 2
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 3
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 4
				ContactsContract.Contacts.SORT_KEY_PRIMARY // 5
		};
		String isVisible = "((" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL)"
				+ " AND  (" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != '')"
				+ " AND  (" + ContactsContract.CommonDataKinds.Phone.NUMBER + " != '')" + ")";
		String sortOrder = ContactsContract.Contacts.SORT_KEY_PRIMARY
				+ " COLLATE LOCALIZED ASC";
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, isVisible,
					null, sortOrder);
			if (null == cursor) {
				return null;
			}
			contactInfoList = new ArrayList<ContactInfo>();
			int dataIdColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);

			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int lookupColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
			int idColumendex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			int sortKeyIndex = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);

			while (cursor.moveToNext()) {
				String username = cursor.getString(nameColumnIndex);
				String phone = cursor.getString(phoneColumnIndex);
				String sortKey = cursor.getString(sortKeyIndex);
				int contactId = cursor.getInt(idColumendex);
				// TextUtils.isEmpty also treats null as empty, so a null number or sort key is
				// skipped here.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sortKey))
					continue;
				// Calling trim is only reached for rows the selection already required to have a
				// non-null name.
				username = username.trim();
				String normalizedPhoneNumber = normalizePhoneNumber(phone);
				if (!TextUtils.isDigitsOnly(normalizedPhoneNumber)
						|| (!isNumberAllowed(normalizedPhoneNumber)))
					continue;
				ContactInfo info = new ContactInfo();
				info.setUsername(username);
				info.setPhone(normalizedPhoneNumber);
				info.setContactId(contactId);
				info.setLookupKey(cursor.getString(lookupColumnIndex));
				info.setSortKey(sortKey);
				// The initial comes from the sort key rather than the display name, so it follows
				// the provider's sort order. A sort key starting with "z" gives "Z", and one
				// starting with a digit or a non-Latin character gives "#".
				info.setUserSpell(getInitialLetter(sortKey));
				contactInfoList.add(info);
			}
			cursor.close();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactInfoList;
	}

	/**
	 * Returns every non-empty number of one contact, normalized but not checked for digits only,
	 * in provider order. Two stored numbers that differ only in formatting, such as "138 0000
	 * 0000" and "13800000000", both end up in the list as the same string. Returns null if the
	 * cursor is null and an empty list if the contact has no numbers.
	 */
	public static List<String> getNumbersByContactId(final Context context, final int contactId) {

		Cursor cursor = null;
		List<String> numList = null;
		String filter = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";

		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, filter,
					new String[] { String.valueOf(contactId) }, null);
			if (null == cursor) {
				return null;
			}
			numList = new ArrayList<String>();
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			while (cursor.moveToNext()) {
				String phone = cursor.getString(phoneColumnIndex);
				if (TextUtils.isEmpty(phone))
					continue;
				phone = normalizePhoneNumber(phone);
				numList.add(phone);
			}
			cursor.close();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numList;
	}

	/**
	 * Like getNumbersByContactId but matched by lookup key. The first row's display name is
	 * appended to namebuilder only when namebuilder is empty, so a caller that passes a non-empty
	 * builder keeps its text. namebuilder must not be null once a row exists.
	 */
	public static List<String> getNumbersByLookup(final Context context, final String lookup,
			StringBuilder namebuilder // receives the contact's display name if still empty
	) {

		Cursor cursor = null;
		List<String> numList = null;
		String filter = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?";

		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, filter,
					new String[] { String.valueOf(lookup) }, null);
			if (null == cursor) {
				return null;
			}
			numList = new ArrayList<String>();
			int dataIdColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

			while (cursor.moveToNext()) {
				String username = cursor.getString(nameColumnIndex);
				// The name is taken before the empty-number check, so even a row that is skipped
				// for lack of a number can supply the name.
				if (0 == namebuilder.length()) {
					namebuilder.append(username);
				}
				String phone = cursor.getString(phoneColumnIndex);
				if (TextUtils.isEmpty(phone))
					continue;
				phone = normalizePhoneNumber(phone);
				numList.add(phone);
			}
			cursor.close();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numList;
	}

	/**
	 * Fetches the phone data rows whose _ID is in ids and pairs each row's display name with its
	 * normalized number, in that constructor argument order. The ids go straight into the SQL text
	 * with no selection arguments, so each entry must be a bare numeric id. ids must not be null.
	 */
	public static List<SortKeyPair> getNamedNumbersByIds(final Context context, final String[] ids) {

		Cursor cursor = null;
		List<SortKeyPair> numList = null;
		StringBuilder builder = new StringBuilder();
		builder.append(ContactsContract.CommonDataKinds.Phone._ID);
		// A single id gives "_id=5", and {"3","7"} gives "_id IN (3,7)". An empty array takes the
		// IN branch and produces "_id IN ()".
		if (ids.length == 1) {
			builder.append("=").append(ids[0]);
		} else {
			builder.append(" IN (");
			for (int i = 0; i < ids.length; ++i) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(ids[i]);
			}
			builder.append(")");
		}

		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
					builder.toString(), null, null);
			if (null == cursor) {
				return null;
			}
			numList = new ArrayList<SortKeyPair>();
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String phone = cursor.getString(phoneColumnIndex);
				if (TextUtils.isEmpty(phone))
					continue;
				phone = normalizePhoneNumber(phone);
				String name = cursor.getString(nameColumnIndex);
				// Rows with an empty number are skipped above, but the name is stored as the
				// provider returns it, without trimming.
				numList.add(new SortKeyPair(name, phone));
			}
			cursor.close();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numList;
	}

	public static boolean isNumberAllowed(String normalized) {
		return true;
	}

	/**
	 * Same filtering and per-number rows as getAllContactsBySortKey, but without a sort key
	 * column. Rows are ordered by display name, no sort key or initial is set, and only an empty
	 * number (not a missing sort key) causes a skip.
	 */
	public static List<ContactInfo> getAllContactsByName(final Context context) {

		Cursor cursor = null;
		List<ContactInfo> contactInfoList = null;
		String[] phoneProjection = new String[] { ContactsContract.CommonDataKinds.Phone._ID, // 0
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 1
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 2
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 3
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 4
		};

		String isVisible = "((" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL)"
				+ " AND  (" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != '')"
				+ " AND  (" + ContactsContract.CommonDataKinds.Phone.NUMBER + " != '')" + ")";
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";

		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, isVisible,
					null, sortOrder);
			if (null == cursor) {
				return null;
			}
			contactInfoList = new ArrayList<ContactInfo>();
			int dataIdColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int lookupColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
			int idColumendex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			while (cursor.moveToNext()) {
				String username = cursor.getString(nameColumnIndex);
				String phone = cursor.getString(phoneColumnIndex);
				int contactId = cursor.getInt(idColumendex);
				if (TextUtils.isEmpty(phone))
					continue;
				username = username.trim();
				String normalizedPhoneNumber = normalizePhoneNumber(phone);
				if (!TextUtils.isDigitsOnly(normalizedPhoneNumber)
						|| (!isNumberAllowed(normalizedPhoneNumber)))
					continue;
				ContactInfo info = new ContactInfo();
				info.setUsername(username);
				info.setPhone(normalizedPhoneNumber);
				info.setContactId(contactId);
				info.setLookupKey(cursor.getString(lookupColumnIndex));
				contactInfoList.add(info);
			}
			cursor.close();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactInfoList;
	}

	/*
	 * strip ' ' '-' '(' ')' for phone number cases, drop a leading +86 / 0086 / 86 country code
	 * and turn a leading '+' into "00"
	 */
	public static String normalizePhoneNumber(String phoneNumber) {
		// Null or empty input is returned unchanged. Only the four separator characters are
		// removed, so other characters such as '.' stay in and later fail the digits-only checks.
		// Prefix tests run in order, so "+8613800000000" loses "+86" instead of becoming
		// "008613800000000".
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = phoneNumber.replace("-", "");
			phoneNumber = phoneNumber.replace(" ", "");
			phoneNumber = phoneNumber.replace("(", "");
			phoneNumber = phoneNumber.replace(")", "");
			if (phoneNumber.startsWith("+86")) {
				phoneNumber = phoneNumber.substring(3);
			} else if (phoneNumber.startsWith("0086")) {
				phoneNumber = phoneNumber.substring(4);
			} else if (phoneNumber.startsWith("86") && phoneNumber.length() > 8) {
				phoneNumber = phoneNumber.substring(2);
			} else if (phoneNumber.startsWith("+")) {
				// Any other leading '+' becomes the "00" prefix, for example "+1 (555) 010"
				// becomes "001555010".
				phoneNumber = "00" + phoneNumber.substring(1);
			}
		}
		return phoneNumber;
	}

	// normalized number, or null if the normalized number is not digits only
	public static String normalizeDigitsOnly(String phoneNumber) {
		// A null or empty input is returned as is, so an empty string comes back empty rather than
		// null. "(010) 1234" gives "0101234", while "+86ext.9" normalizes to "ext.9" and gives
		// null.
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = normalizePhoneNumber(phoneNumber);
			if (!TextUtils.isDigitsOnly(phoneNumber)) {
				phoneNumber = null;
			}
		}
		return phoneNumber;
	}

	/**
	 * Reads one string column from the cursor's current row and applies getInitialLetter to it, so
	 * the cursor must already sit on a row.
	 */
	public static String getInitialAt(Cursor cursor, int column) {
		String name = cursor.getString(column);
		return getInitialLetter(name);
	}

	/**
	 * Char form of getInitialLetter with the same rules: "alice" gives 'A', and "3com", an empty
	 * value or a null value give '#'.
	 */
	public static char getInitialChar(Cursor cursor, int column) {
		String name = cursor.getString(column);
		if (TextUtils.isEmpty(name)) {
			return '#';
		}
		String init = name.substring(0, 1).toUpperCase();
		char c = init.charAt(0);
		// Only the plain Latin A to Z range passes after uppercasing, so accented letters, digits
		// and non-Latin scripts all fall into the '#' group.
		if (c < 'A' || c > 'Z') {
			return '#';
		}
		return c;
	}

	/**
	 * 
	 * @param name
	 * @return uppercase first letter of name, <b>#</b> if name is empty or its first letter is
	 *         not A-Z
	 */
	public static String getInitialLetter(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Only the first character is uppercased. For example, "zhang san" gives "Z" and "Émile"
		// gives "#".
		String init = name.substring(0, 1).toUpperCase();
		char c = init.charAt(0);
		if (c < 'A' || c > 'Z') {
			return "#";
		}
		return String.valueOf(c);
	}

	/**
	 * Returns the CONTACT_ID of the first row that the provider's phone filter URI matches for
	 * phone. Returns 0 when nothing matches, when the cursor is null, or when an exception is
	 * thrown.
	 */
	public static long getContactIdByPhone(final Context context, final String phone) {

		long contactId = 0;
		try {
			// The number is appended to the phone filter URI without normalization, encoded as a
			// single path segment.
			Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phone));
			// With a null projection the provider returns all its columns, and CONTACT_ID is then
			// found by name.
			Cursor cursor = context.getContentResolver().query(personUri, null, null, null, null);
			if (null != cursor) {
				contactId = cursor.moveToFirst() ? cursor.getLong(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) : 0;
				cursor.close();
			} else {
				contactId = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactId;
	}

	/**
	 * Looks up contacts through the provider's contact filter URI with the encoded filter text,
	 * takes the _ID of the first match and loads that contact's photo. Returns null when nothing
	 * matches, when the id is not positive, when the contact has no photo, or when any Throwable
	 * is thrown, including errors raised while decoding the bitmap.
	 */
	public static Bitmap loadContactPhotoByFilter(final Context context, String filter) {

		Cursor cursor = null;
		int id = -1;
		final String[] projection = new String[] { ContactsContract.Contacts._ID };
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int idindex = cursor
							.getColumnIndex(ContactsContract.Contacts._ID);
					id = cursor.getInt(idindex);
				}
				cursor.close();
				// Setting cursor to null after the normal close lets the finally block skip it.
				// The finally block only closes the cursor when an exception left it open.
				cursor = null;
			} 
			return (id > 0) ? loadContactPhoto(context, id) : null;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	// TODO: 使用ContentReslover.openInputStream() 来取代 OpenPhotoInputStream
	public static Bitmap loadContactPhoto(final Context context, final int contactId) {

		// Opens the contact's photo stream through
		// ContactsContract.Contacts.openContactPhotoInputStream and decodes it with BitmapFactory.
		// Returns null when the contact has no photo stream, and decodeStream itself returns null
		// for data it cannot decode. The stream is closed in the finally block even if decoding
		// throws.
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream is = ContactsContract.Contacts
				.openContactPhotoInputStream(context.getContentResolver(), uri);
		if (is != null) {
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Concatenates the name and number of every row in query order, hashes the result with
	 * CryptoUtils.hash and compares it with the value stored under the Contacts_key preference. If
	 * the hash is non-empty and differs, it stores the new hash and returns true. So the first
	 * call on a fresh install returns true, and a second call with no contact edits returns false.
	 * Returns false when the cursor is null.
	 */
	public static boolean checkContactsChanged(final Context context) {

		boolean changed = false;
		Cursor cursor = null;
		// The branch picks the query, and that changes the row order. Because order feeds the
		// hash, a change in SDK level can also make this method report a change.
		if (Build.VERSION.SDK_INT > 7) {
			cursor = queryPhonesBySortKey(context);
		} else {
			cursor = queryPhonesByName(context);
		}

		if (null != cursor) {
			StringBuffer buf = new StringBuffer("");
			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int phoneColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			while (cursor.moveToNext()) {
				String name = cursor.getString(nameColumnIndex);
				String phone = cursor.getString(phoneColumnIndex);
				buf.append(name).append(phone);
			}
			String newSignnature = CryptoUtils.hash(buf.toString());
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String oldSignature = settings.getString(context.getString(R.string.Contacts_key), "");
			if (!TextUtils.isEmpty(newSignnature) && !oldSignature.equals(newSignnature)) {
				changed = true;
				// commit writes the new value before this method returns, so an immediate second
				// call compares against it.
				settings.edit()
						.putString(context.getString(R.string.Contacts_key), newSignnature)
						.commit();
			}

			cursor.close();
		}
		return changed;
	}

	/**
	 * Reads the first row of contactUri, which must expose the Contacts _ID, DISPLAY_NAME and
	 * HAS_PHONE_NUMBER columns. Position is set from _ID, label from the display name, and
	 * selected is true only when HAS_PHONE_NUMBER equals 1. Returns null when the cursor is null
	 * or has no row; exceptions are caught and the current value of contact is returned.
	 */
	public static ContactItem readContactFromUri(final Context context, Uri contactUri) {

		Cursor cur = null;
		ContactItem contact = null;
		String[] projection = new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.LOOKUP_KEY };

		try {
			// A null projection returns every column of the row; the loop below logs each column
			// name at debug level.
			cur = context.getContentResolver().query(contactUri, null, null, null, null);
			if (null == cur) {
				return null;
			}
			int colleCount = cur.getColumnCount();
			for (int i = 0; i < colleCount; ++i) {
				Logger.debug("PhonenumberUtils", cur.getColumnName(i));
			}
			if (cur.moveToFirst()) {
				int idColumnIndex = cur.getColumnIndex(ContactsContract.Contacts._ID);
				int nameColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int hasPhoneNumColumnIndex = cur
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
				String name = cur.getString(nameColumnIndex);
				contact = new ContactItem();
				contact.setPosition(cur.getInt(idColumnIndex));
				contact.setLabel(name);
				contact.setSelected(cur.getInt(hasPhoneNumColumnIndex) == 1 ? true : false);
			} else {
				contact = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return contact;
	}
}
