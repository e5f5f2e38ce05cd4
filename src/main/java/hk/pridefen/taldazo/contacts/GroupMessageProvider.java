package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provider for TB_GROUPMESSAGE rows under groupmsgs, with a separate groupmsgmaxs path for direct
 * queries.
 */
public class GroupMessageProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	private static AtomicReference<Uri> maxUriCache = new AtomicReference<Uri>();
	private static Map<String, String> projectionMap = buildProjectionMap();

	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("GROUPID", "GROUPID");
		map.put("GROUPNAME", "GROUPNAME");
		map.put("ROSTERNAME", "ROSTERNAME");
		map.put("ROSTERNUMBER", "ROSTERNUMBER");
		map.put("SENDER", "SENDER");
		map.put("RECEIVER", "RECEIVER");
		map.put("TITLE", "TITLE");
		map.put("CONTENT", "CONTENT");
		map.put("FILEPATH", "FILEPATH");
		map.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");
		map.put("MESSAGETIME", "MESSAGETIME");
		map.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
		map.put("ORIENTATION", "ORIENTATION");
		map.put("FILETYPE", "FILETYPE");
		map.put("MESSAGETYPE", "MESSAGETYPE");
		map.put("READTIME", "READTIME");
		map.put("SENDSTATUS", "SENDSTATUS");
		map.put("SERVERMESSAGEID", "SERVERMESSAGEID");
		map.put("DURATION", "DURATION");
		map.put("AUDIOPLAYED", "AUDIOPLAYED");
		map.put("AUDIOFILEPATH", "AUDIOFILEPATH");
		return map;

	}

	protected UriMatcher buildUriMatcher(Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "groupmsgs", 1);
		matcher.addURI(authority, "groupmsgs/#", 2);
		// Code 3 is its own path, and matchesUri does not accept it.
		matcher.addURI(authority, "groupmsgmaxs", 3);
		return matcher;
	}

	/**
	 * Serves only groupmsgmaxs, passing the caller's projection and selection straight through
	 * with no sort order. Every other URI gets null.
	 */
	@Override
	protected Cursor queryRecords(Context context, SQLiteOpenHelper openHelper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor c = null;
		// For an item URI such as groupmsgs/5 the last segment is "5", so it also gets null.
		String segment = uri.getLastPathSegment();
		if (segment.equals("groupmsgmaxs")) {
			SQLiteDatabase database = openHelper.getReadableDatabase();
			c = database.query("TB_GROUPMESSAGE", projection, selection,
					selectionArgs, null, null, null);

			// Registers the URI so the cursor is notified of changes under it.
			c.setNotificationUri(context.getContentResolver(), uri);
		}
		return c;

	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		final UriMatcher matcher = buildUriMatcher(context);
		// Only the groupmsgs collection counts as a match, not groupmsgmaxs or item URIs.
		return matcher.match(uri) == 1;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Built once per process and checked again under the lock.
		Uri uri = uriCache.get();
		if (uri != null)
			return uri;
		synchronized (uriCache) {
			uri = uriCache.get();
			if (uri != null)
				return uri;
			final String authority = getAuthority(context);
			uri = Uri.parse("content://" + authority + "/groupmsgs");
			uriCache.set(uri);
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPMESSAGE";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}

}
