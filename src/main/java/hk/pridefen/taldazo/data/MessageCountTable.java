/*
 * Serves a single-row count of unread messages, those with NULL readtime in TB_MESSAGE, under its
 * own messagecount content URI, which MessageTable notifies when an unread message is inserted.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MessageCountTable extends BaseTable {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();

	@Override
	protected Cursor queryRecords(Context context, SQLiteOpenHelper dbHelper, Uri uri,
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// query the underlying database
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c;
		// The caller's selection is wrapped in parentheses so an OR inside it cannot bypass the
		// unread filter; with usernumber=? the SQL ends in WHERE readtime IS NULL AND
		// (usernumber=?). Projection and sortOrder are not used.
		if (!TextUtils.isEmpty(selection)) {
			c = db.rawQuery("SELECT COUNT(_id) AS MESSAGECOUNT FROM " + this.getTableName()
					+ " WHERE readtime IS NULL AND (" + selection + ")", selectionArgs);
		} else {
			c = db.rawQuery("SELECT COUNT(_id) AS MESSAGECOUNT FROM " + this.getTableName()
					+ " WHERE readtime IS NULL", null);
		}

		// tell the cursor what uri to watch, so it knows when its source
		// data changes
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		// This is double-checked caching in a static holder: the URI is built once, from the first
		// caller's authority, and shared by every instance.
		Uri contentUri = uriCache.get();
		if (contentUri == null) {
			synchronized (uriCache) {
				contentUri = uriCache.get();
				if (contentUri == null) {
					contentUri = Uri.parse("content://" + this.getAuthority(context) + "/" + "messagecount");
					uriCache.set(contentUri);
				}
			}
		}
		return contentUri;
	}

	@Override
	public String getTableName() {
		return "TB_MESSAGE";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return null;
	}
}
