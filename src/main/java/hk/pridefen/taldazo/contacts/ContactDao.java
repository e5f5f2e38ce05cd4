/*
 * Writes and reads rows of the contact table that SystemContactProvider exposes, using
 * ContentResolver batches and queries against its content URI.
 */
package hk.pridefen.taldazo.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.pridefen.taldazo.network.ContactQueries;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
	/**
	 * A null list is passed on as a null array, which clears the table without inserting anything.
	 */
	public static int replaceContacts(Context context, List<ContactInfo> contacts) {
		return contacts == null?
				replaceContacts(context, (ContactInfo[])null):
				replaceContacts(context, contacts.toArray(new ContactInfo[]{}));
	}
	
	/**
	 * Builds one batch that first deletes every row at the content URI and then inserts one row
	 * per contact. Returns the number of inserts queued, or 0 if anything throws. For example,
	 * three contacts give four operations and a result of 3, and an empty array gives the delete
	 * alone and 0.
	 */
	public static int replaceContacts(Context context, ContactInfo[] contacts) {
		int i = 0;
		try {
			BaseContactsProvider provider = new SystemContactProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			operations.add(ContentProviderOperation.newDelete(uri).build());
			if (contacts != null) {
				for (ContactInfo contactInfo : contacts) {
					ContentValues values = new ContentValues();
					values.put("phone", contactInfo.getPhone());
					
					// An empty or null name is stored as SQL NULL, not as an empty string.
					if (TextUtils.isEmpty(contactInfo.getUsername())) {
						values.putNull("username");
					} else {
						values.put("username", contactInfo.getUsername());
					}
					
					if (TextUtils.isEmpty(contactInfo.getLookupKey())) {
						values.putNull("lookupkey");
					} else {
						values.put("lookupkey", contactInfo.getLookupKey());
					}
					
					String sortKey = contactInfo.getSortKey();
					values.put("sort_key", sortKey);
					// spellchar is derived from the sort key through
					// ContactQueries.getInitialLetter, so the sort key and the letter stay in
					// step.
					values.put("spellchar", ContactQueries.getInitialLetter(sortKey));
					values.put("CONTACTID", contactInfo.getContactId());
					
					operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
					
					i++;
				}
			}
			ContentResolver resolver = context.getContentResolver();
			resolver.applyBatch(provider.getAuthority(context), operations);
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		
		return i;
	}
	
	/**
	 * Returns the first row whose phone equals the argument, or null when no row matches or the
	 * query throws. The cursor is closed in every case.
	 */
	public static ContactInfo findContactByPhone(Context context, String phone) {
		ContactInfo info = null;
		Cursor cursor = null;
		try {
			BaseContactsProvider provider = new SystemContactProvider();
			Uri uri = provider.getContentUri(context);
			cursor = context.getContentResolver().query(uri, null, "phone =?", new String[]{phone}, null);
			if (cursor != null && cursor.moveToFirst()) {
				int position_phone = cursor.getColumnIndex("phone");
				int position_username = cursor.getColumnIndex("username");
				int position_lookupkey = cursor.getColumnIndex("lookupkey");
				int position_sotrkey = cursor.getColumnIndex("sort_key");
				int position_contactid = cursor.getColumnIndex("CONTACTID");
				int position_spellchar = cursor.getColumnIndex("spellchar");
				String item_phone = cursor.getString(position_phone);
				info = new ContactInfo();
				info.setPhone(item_phone);
				info.setUsername(cursor.getString(position_username));
				info.setLookupKey(cursor.getString(position_lookupkey));
				info.setSortKey(cursor.getString(position_sotrkey));
				info.setUserSpell(cursor.getString(position_spellchar));
				int contactId = 0;
				// A NULL CONTACTID becomes 0 rather than being read through getInt.
				if (!cursor.isNull(position_contactid)) {
					contactId = cursor.getInt(position_contactid);
				}
				info.setContactId(contactId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}
}
