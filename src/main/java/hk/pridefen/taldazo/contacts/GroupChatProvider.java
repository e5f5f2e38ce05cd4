package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provider for TB_GROUPINFO rows under the groupchats path.
 */
public class GroupChatProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	private static Map<String, String> projectionMap = buildProjectionMap();

	/**
	 * Each exposed column maps to the same name in the table.
	 */
	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("USERNUMBER", "USERNUMBER");
		map.put("GROUPID", "GROUPID");
		map.put("NAME", "NAME");
		map.put("MEMBERCOUNT", "MEMBERCOUNT");
		map.put("GROUP_TYPE", "GROUP_TYPE");
		map.put("UPDATETIME", "UPDATETIME");
		map.put("GROUPFOUNDER", "GROUPFOUNDER");
		map.put("ISACTIVESHARE", "ISACTIVESHARE");
		map.put("ISALLOWADD", "ISALLOWADD");
		map.put("ISMESSAGENOTIFY", "ISMESSAGENOTIFY");
		return map;

	}

	@Override
	protected int deleteRecords(Context context, SQLiteDatabase db, Uri uri, String selection,
			String[] selectionArgs) {

		// Code 1 is the whole collection. Item URIs and anything else go to the base class.
		final UriMatcher matcher = buildUriMatcher(context);
		switch (matcher.match(uri)) {
		case 1:
			// With no selection, rows whose GROUPID appears in the table are deleted, so rows with
			// a null GROUPID stay. With a selection, every row sharing a GROUPID with a matching
			// row is deleted.
			if (TextUtils.isEmpty(selection))
				return db.delete("TB_GROUPINFO",
						"GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO)", null);
			else
				return db.delete("TB_GROUPINFO",
						"GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO WHERE "
						+ selection + ")", selectionArgs);
		default:
			return super
					.deleteRecords(context, db, uri, selection, selectionArgs);
		}
	}

	protected UriMatcher buildUriMatcher(Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "#" matches one numeric id segment.
		matcher.addURI(authority, "groupchats", 1);
		matcher.addURI(authority, "groupchats/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		final UriMatcher matcher = buildUriMatcher(context);
		// Only the collection URI counts as a match here, not item URIs.
		return matcher.match(uri) == 1;
	}

	@Override
	public Uri getContentUri(Context context) {
		// The URI is built once per process and shared by all instances.
		Uri uri = uriCache.get();
		if (uri != null)
			return uri;
		// Checked again under the lock, since another thread may have set it after the first read.
		synchronized (uriCache) {
			uri = uriCache.get();
			if (uri != null)
				return uri;
			final String authority = getAuthority(context);
			uri = Uri.parse("content://" + authority + "/groupchats");
			uriCache.set(uri);
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPINFO";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}

}
