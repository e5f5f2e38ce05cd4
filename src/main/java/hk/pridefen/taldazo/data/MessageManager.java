/*
 * Static entry points for storing messages and reading them through the content resolver. Inserts
 * and read-marking go to MessageTable's URI, and unread counts come from MessageCountTable's URI.
 * A message is unread while its readtime is NULL, so every save path either leaves readtime unset
 * or sets it to the message time. The InBackground methods wrap the synchronous ones in Runnable
 * tasks, each on a new thread, with no ordering between calls and no returned result.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import hk.taldazo.common.util.DateUtils;

public class MessageManager {
	public static final String[] messageColumns = { "_id", "usernumber",
			"type", "content", "ver",
			"time_stamp", "readtime" };
	public static final String[] countColumns = { "MESSAGECOUNT" };

	/**
	 * Returns the unread count for one user number, or 0 when the cursor has no row or any
	 * exception occurs.
	 */
	public static int getMessageCount(Context context, String userNumber) {
		Cursor c = null;
		int count = 0;
		try {
			MessageCountTable table = new MessageCountTable();
			Uri uri = table.getContentUri(context);
			ContentResolver cr = context.getContentResolver();
			c = cr.query(uri, countColumns, "usernumber" + "=?",
					new String[] { userNumber }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	public static Uri getMessagesUri(Context context) {
		MessageTable table = new MessageTable();
		Uri uri = table.getContentUri(context);
		return uri;
	}

	/**
	 * Each call starts its own thread, so two marks or saves issued back to back may finish in
	 * either order.
	 */
	public static void markReadInBackground(final Context context,
			final int messageId) {
		Thread t = new Thread(new MarkMessageReadTask(context, messageId));
		t.start();
	}

	public static void saveMessageInBackground(final Context context,
			final String userNumber, final int type, final String content) {
		Thread t = new Thread(new SaveMessageTask(context, userNumber, type,
				content));
		t.start();
	}

	public static void saveMessageAtTimeInBackground(final Context context,
			final String userNumber, final int type, final Date time,
			final String content) {
		Thread t = new Thread(new SaveMessageAtTimeTask(context, userNumber,
				type, content, time));
		t.start();
	}

	/**
	 * Returns true only when the provider hands back a URI for the new row; any exception yields
	 * false.
	 */
	public static boolean insertMessage(Context context, MessageRecord record) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			MessageTable table = new MessageTable();
			Uri uri = table.getContentUri(context);

			values.put("usernumber", record.getUserNumber());
			values.put("type", record.getType());
			values.put("content", record.getContent());
			values.put("time_stamp",
					DateUtils.toTimestamp(record.getTimeStamp()));

			// Leaving readtime out keeps the column NULL, so the message counts as unread and
			// MessageTable notifies the count URI on insert.
			if (record.getReadTime() != null) {
				values.put("readtime",
						DateUtils.toTimestamp(record.getReadTime()));
			}

			if (record.getVer() != null) {
				values.put("ver", record.getVer());
			}

			Uri insertUri = context.getContentResolver().insert(uri, values);
			if (insertUri != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With isRead true, readtime is set to the same moment as timeStamp, so the message is stored
	 * as already read.
	 */
	public static boolean saveMessage(Context context, String userNumber,
			int type, String message, String ver, Date timeStamp,
			boolean isRead) {
		MessageRecord record = new MessageRecord();
		record.setUserNumber(userNumber);
		record.setContent(message);
		record.setType(type);
		record.setTimeStamp(timeStamp);
		if (isRead) {
			record.setReadTime(timeStamp);
		}

		record.setVer(ver);
		return insertMessage(context, record);
	}

	public static boolean saveMessageNow(Context context, String userNumber, int type, String message, String ver, boolean isRead){
		Date timeStamp = new Date();
		return saveMessage(context, userNumber, type, message, ver, timeStamp, isRead);
	}
	
	public static Uri getMessageCountUri(Context context) {
		MessageCountTable messageCountTable = new MessageCountTable();
		Uri uri = messageCountTable.getContentUri(context);
		return uri;
	}

	public static boolean markMessageRead(Context context, int messageId) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();

			MessageTable table = new MessageTable();
			Uri uri = table.getContentUri(context);

			values.put("readtime", DateUtils.toTimestamp(new Date()));
			// The selection is built as _id=<id>, for example _id=42; true means at least one row
			// took the new readtime.
			int updateCount = context.getContentResolver().update(uri, values,
					"_id" + "=" + messageId, null);
			if (updateCount > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static boolean markAllMessagesRead(Context context) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();

			MessageTable table = new MessageTable();
			Uri uri = table.getContentUri(context);

			values.put("readtime", DateUtils.toTimestamp(new Date()));
			// A null selection stamps every message with the current time, including ones already
			// read, so their earlier read times are overwritten.
			int updateCount = context.getContentResolver().update(uri, values,
					null, null);
			if (updateCount > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
