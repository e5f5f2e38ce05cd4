/*
 * Answers queries on TB_IMCONTACTMSG with the sum of UNREADMESSAGECOUNT, returned as one row in a
 * column named _count. It ignores projection and sort order, caches its own content URI and has no
 * projection map.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImUnreadCountProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> cachedUri = new  AtomicReference<Uri>();
	
	/**
	 * The selection is wrapped in parentheses and its arguments are bound only when it is present.
	 * For example, "GROUPID=?" gives SELECT SUM(UNREADMESSAGECOUNT) AS _count FROM TB_IMCONTACTMSG
	 * WHERE (GROUPID=?). When no rows match, SQL's SUM returns NULL rather than 0.
	 */
	@Override
	protected Cursor queryRecords(Context context, SQLiteOpenHelper helper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (!TextUtils.isEmpty(selection)) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT SUM(").append("UNREADMESSAGECOUNT").append(") AS _count FROM ")
			.append("TB_IMCONTACTMSG").append(" WHERE (").append(selection).append(")");
			cursor = db.rawQuery(sb.toString(), selectionArgs);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT SUM(").append("UNREADMESSAGECOUNT").append(") AS _count FROM ").append("TB_IMCONTACTMSG");
			cursor = db.rawQuery(sb.toString(), null);
		}
		// Registers the cursor on the query URI, so a change notified on that URI tells observers
		// to requery.
		cursor.setNotificationUri(context.getContentResolver(), uri);
		return cursor;
	}
	
	/**
	 * Always false, whatever the URI.
	 */
	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		return false;
	}

	public ImUnreadCountProvider() {
	}

	/**
	 * Cached once in a static field, with the same double-checked locking as the other providers
	 * here.
	 */
	@Override
	public Uri getContentUri(Context context) {
        Uri uri = cachedUri.get();
        if (uri == null) {
            synchronized (cachedUri) {
                uri = cachedUri.get();
                if (uri == null) {
                    uri = Uri.parse("content://" + getAuthority(context) + "/immsgcount");
                    cachedUri.set(uri);
                }
            }
        }
        return uri;
    }

	@Override
	public String getTableName() {
		return "TB_IMCONTACTMSG";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return null;
	}
}
