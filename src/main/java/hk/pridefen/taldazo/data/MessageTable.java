/*
 * Handler for the messages collection of TB_MESSAGE. It supplies the content URI, the column
 * projection and URI matching, and it inserts rows while notifying observers of the new row and,
 * for unread messages, of the separate unread-count URI served by MessageCountTable.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MessageTable extends BaseTable {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	/**
	 * Maps each of the seven column names to itself.
	 */
	private static Map<String, String> projectionMap = buildProjectionMap();

	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("usernumber", "usernumber");
		map.put("type", "type");
		map.put("content", "content");
		map.put("ver", "ver");
		map.put("readtime", "readtime");
		map.put("time_stamp", "time_stamp");

		return map;
	}

	/**
	 * The matcher is rebuilt on every call; code 1 is the collection path messages and code 2 is a
	 * single row such as messages/7.
	 */
	protected UriMatcher buildUriMatcher(Context context) {
		final String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "messages", 1);
		matcher.addURI(authority, "messages/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		UriMatcher matcher = buildUriMatcher(context);
		int match = matcher.match(uri);
		// Only the collection path counts as a match, so messages/7 returns false.
		return (match == 1);
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri contentUri = uriCache.get();
		if (contentUri == null) {
			synchronized (uriCache) {
				contentUri = uriCache.get();
				if (contentUri == null) {
					contentUri = Uri.parse("content://" + this.getAuthority(context) + "/" + "messages");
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
	protected Uri insertRecord(Context context, SQLiteDatabase db, Uri uri,
			ContentValues values) { 
		// SQLite insert returns -1 on failure and row ids start at 1, so only a positive id counts
		// as success; otherwise null is returned.
		long id = db.insert(getTableName(), null, values);   
		Uri insertUri = null;
		// If the insert succeeded
		if (id > 0) {
			// Gets a content URI for the new record
			insertUri = ContentUris.withAppendedId(uri, id); 
			// Notifies observers registered against this provider that the data
			// changed
			context.getContentResolver().notifyChange(insertUri, null);
			
			// The count URI is not under the messages path, so its cursors would not hear the row
			// notification. An insert without readtime adds an unread message and needs this
			// second notify.
			if ((values.getAsString("readtime") == null)) {
				BaseTable messageCountTable = new MessageCountTable();
				context.getContentResolver().notifyChange(messageCountTable.getContentUri(context),
						null);
			}

		}

		// Returns the content URI for the new row.
		return insertUri;
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
}
