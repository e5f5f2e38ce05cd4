package hk.pridefen.taldazo.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.contacts.ContactQueries;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class CallLogManager {
	/**
	 * Shared minute-precision format ("yyyy-MM-dd HH:mm", 16 characters); only queueCallRecord
	 * uses it.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private static final String[] callLogColumns = new String[] {
			"_id", "username", "phone",
			"callStatus", "callDate", "date" };
	private final Activity activity;
	/**
	 * Most recently saved phone number for the whole process: filled lazily by getLastPhone and
	 * overwritten by every saveEntry.
	 */
	private static AtomicReference<String> lastPhone = new AtomicReference<String>();

	public CallLogManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Inserts an entry into the system call log.
	 * 
	 * @return the new call log id, or 0 if the insert failed
	 */
	public static long insertCallLog(Context context, String name,
			String phoneNumber, int callType, long talkDuration) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, phoneNumber);
		values.put(Calls.CACHED_NUMBER_LABEL, "taldazo");
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.DATE, System.currentTimeMillis());
		// Duration is stored in whole seconds; integer division truncates, so 65,999 ms becomes
		// 65.
		values.put(Calls.DURATION, talkDuration / 1000);
		values.put(Calls.TYPE, callType);
		// Missed calls get NEW=0 and every other type gets NEW=1.
		if (callType == Calls.MISSED_TYPE) {
			values.put(Calls.NEW, 0);
		} else {
			values.put(Calls.NEW, 1);
		}

		long callLogId = 0;

		try {
			Uri callInfoId = context.getContentResolver().insert(
					Calls.CONTENT_URI, values);
			// The id is the last path segment of the returned URI; a null URI or a segment that is
			// not a number throws, and the method returns 0.
			callLogId = Integer.parseInt(callInfoId.getLastPathSegment());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return callLogId;
	}

	/**
	 * Returns the cached number, or on the first call the phone of the newest row (highest _id).
	 * An empty table or a failed query returns null and caches nothing, so the next call queries
	 * again.
	 */
	public static String getLastPhone(Activity activity) {

		String phone = lastPhone.get();
		if (phone == null) {
			synchronized (lastPhone) {
				phone = lastPhone.get();
				if (phone == null) {

					try {
						Uri uri = new CallLogTable().getContentUri(activity);
						Cursor c = activity.getContentResolver().query(uri,
								callLogColumns, null, null, "_id DESC limit 1");
						if (c != null && c.moveToFirst()) {
							int phoneColumnIndex = c
									.getColumnIndex("phone");

							phone = c.getString(phoneColumnIndex);

							lastPhone.set(phone);
						}
						if (c != null) {
							c.close();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						phone = null;
					}
				}
			}
		}

		return phone;
	}

	public static boolean saveCallRecord(Activity activity,
			String callerUsername, String phoneNumber, long talkTime,
			String callTime) {
		boolean result = false;

		long callLogId = insertCallLog(activity, callerUsername, phoneNumber,
				CallDialer.toCallTypeCode(1),
				talkTime);

		CallLogManager manager = new CallLogManager(activity);
		// An app-side record is queued only after the system insert returns a positive id, which
		// the record keeps as syscallLogId.
		if (manager != null && callLogId > 0) {
			manager.queueCallRecord(callerUsername, phoneNumber,
					15, callTime,
					4, callLogId);
			result = true;
		}

		return result;
	}

	/**
	 * Deletes every row of the system call log, not only rows this app inserted. Returns true
	 * whenever delete does not throw.
	 */
	public static boolean clearCallLogs(Context context) {
		boolean result = false;

		try {
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
					null, null);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns true even when no row matched; returns false only when delete throws.
	 */
	public static boolean deleteCallLog(Context context, String id) {
		boolean result = true;

		try {
			String where = Calls._ID + "=?";
			context
					.getContentResolver()
					.delete(CallLog.Calls.CONTENT_URI, where,
							new String[] { id });
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Copies the contact's display name into CACHED_NAME for system call log rows that have one of
	 * the contact's numbers and no cached name. Rows that already have a name keep it.
	 */
	public static boolean updateContactNames(Context context, int contactId) {
		boolean result = false;

		try {
			final String[] projection = hk.pridefen.taldazo.network.ContactQueries.PHONE_PROJECTION;
			final String selection = Phone.CONTACT_ID + "=?";
			String[] selectionArgs = new String[] { String.valueOf(contactId) };
			Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
					projection, selection, selectionArgs, null);

			String displayName = null;
			StringBuilder numbers = new StringBuilder();
			if (c != null) {
				if (c.moveToFirst()) {
					int phoneNumberIndex = c.getColumnIndex(Phone.NUMBER);
					int displayNameIndex = c
							.getColumnIndex(Phone.DISPLAY_NAME);

					do {
						// The name comes from the first phone row; later rows only add numbers.
						if (displayName == null) {
							displayName = c.getString(displayNameIndex);
						}

						if (numbers.length() > 0) {
							numbers.append(",");
						}
						// This builds a quoted IN list, so the numbers 555 and O'1 become
						// '555','O''1'.
						numbers.append("'");
						// quotes are doubled so the number stays a SQL literal
						numbers.append(String.valueOf(c.getString(phoneNumberIndex)).replace("'", "''"));
						numbers.append("'");
					} while (c.moveToNext());
				}
				c.close();
			}

			Logger.debug("CallLogHistoryManager", "displayName="
					+ displayName + ";number=" + numbers.toString());

			// A contact with no phone rows causes no update and returns false.
			if (displayName != null && numbers.length() > 0) {
				ContentValues values = new ContentValues();
				values.put(Calls.CACHED_NAME, displayName);

				String where = Calls.CACHED_NAME + " is NULL AND "
						+ Calls.NUMBER + " in (" + numbers.toString() + ")";
				context.getContentResolver().update(Calls.CONTENT_URI, values,
						where, null);
				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs on a CallLogInsertThread. An empty name falls back to a contact lookup; if that lookup
	 * fails or finds nothing, the name is stored as "".
	 */
	final boolean saveEntry(final CallRecord entry, int callOutType,
			long syscallLogId) {
		boolean result = false;

		try {
			String name = entry.getUserName();
			if (TextUtils.isEmpty(name)) {
				try {
					name = ContactQueries.getContactName(activity,
							entry.getPhoneNumber());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ContentValues values = new ContentValues();
			Uri contentUri = new CallLogTable().getContentUri(activity);
			values.put("username", name == null ? "" : name);
			values.put("phone", entry.getPhoneNumber());
			values.put("callDate", entry.getCallDate());
			values.put("date", entry.getDate());
			values.put("callStatus", entry.getCallStatus());
			values.put("calloutype", callOutType);
			values.put("syscallLogId", syscallLogId);
			Uri uri = activity.getContentResolver()
					.insert(contentUri, values);
			// Set before the insert result is checked, so it changes even when insert returns
			// null.
			lastPhone.set(entry.getPhoneNumber());

			if (uri != null) {
				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Saves a call record to the app's call log table on a background thread.
	 * 
	 * @param callTime
	 *            通话时间
	 * @param syscallLogId
	 *            通话记录id
	 */
	public final void queueCallRecord(String callerUsername,
			String phoneNumber, int callStatus, String callTime,
			int callOutType, long syscallLogId) {
		// The date is stamped when the record is queued, not when the thread writes it.
		final Date date = new Date();
		String dateStr = dateFormat.format(date);

		CallRecord entry = new CallRecord();
		entry.setCallDate(callTime);
		entry.setDate(dateStr);
		entry.setCallStatus(callStatus);
		entry.setPhoneNumber(phoneNumber);
		entry.setUserName(callerUsername);

		// Each record gets its own thread, so concurrent saves may finish in any order.
		CallLogInsertThread thread = new CallLogInsertThread(this, entry,
				callOutType, syscallLogId);
		thread.start();
	}

}
