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
 * Provider for TB_GROUPMEMBER rows under the groupmembers path.
 */
public class GroupMemberProvider extends BaseContactsProvider {
	private static final AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	private static final Map<String, String> projectionMap = buildProjectionMap();

	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("GROUPID", "GROUPID");
		map.put("MEMBERNAME", "MEMBERNAME");
		map.put("MEMBERNUMBER", "MEMBERNUMBER");
		map.put("ISCCUSER", "ISCCUSER");
		map.put("CONTACTID", "CONTACTID");
		map.put("PORTRAITURL", "PORTRAITURL");
		return map;
	}

	@Override
	protected int deleteRecords(Context context, SQLiteDatabase db, Uri uri,
			String selection, String[] selectionArgs) {
		final UriMatcher matcher = buildUriMatcher(context);
		switch (matcher.match(uri)) {
		case 1:
			// With no selection, rows whose GROUPID appears in the table are deleted, so a null
			// GROUPID stays. A given selection applies to the table directly, not through a
			// subquery as in GroupChatProvider.
			if (TextUtils.isEmpty(selection))
				return db.delete("TB_GROUPMEMBER",
						"GROUPID IN (SELECT GROUPID FROM TB_GROUPMEMBER)", null);
			else
				return db.delete("TB_GROUPMEMBER", selection, selectionArgs);
		default:
			return super
					.deleteRecords(context, db, uri, selection, selectionArgs);
		}
	}

	protected UriMatcher buildUriMatcher(Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "#" matches one numeric id segment.
		matcher.addURI(authority, "groupmembers", 1);
		matcher.addURI(authority, "groupmembers/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		final UriMatcher matcher = buildUriMatcher(context);
		// Only the collection URI counts as a match here.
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
			uri = Uri.parse("content://" + authority + "/groupmembers");
			uriCache.set(uri);
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPMEMBER";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
}
