package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table descriptor for error log rows, stored in TB_ERROR.
 */
public class ErrorLogTable extends BaseTable {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	private static Map<String, String> columnMap = createColumnMap();

	/**
	 * These codes repeat CallLogTable's codes; that is harmless because each table builds its own
	 * matcher.
	 */
	private static final int ERRORLOGS = 1;

	private static final int ERRORLOGS_ID = ERRORLOGS + 1;

	static Map<String, String> createColumnMap() {
		Map<String, String> columnMap = new HashMap<String, String>();

		columnMap.put("_id", "_id");
		columnMap.put("ERRORDESC", "ERRORDESC");
		columnMap.put("TIME_STAMP", "TIME_STAMP");

		return columnMap;
	}

	protected UriMatcher buildUriMatcher(Context ctx) {
		String authority = getAuthority(ctx);

		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, "errorlog", ERRORLOGS);
		matcher.addURI(authority, "errorlogs", ERRORLOGS);
		matcher.addURI(authority, "errorlogs/#", ERRORLOGS_ID);

		return matcher;
	}

	@Override
	protected boolean matchesUri(Context ctx, Uri uri) {
		UriMatcher matcher = buildUriMatcher(ctx);

		// Only the collection paths "errorlog" and "errorlogs" match; "errorlogs/<id>" returns false.
		return matcher.match(uri) == ERRORLOGS;
	}

	@Override
	public Uri getContentUri(Context ctx) {
		// Built once per process from the first caller's authority, with the path "errorlog".
		Uri uri = uriCache.get();
		if (uri == null) {
			synchronized (uriCache) {
				uri = uriCache.get();
				if (uri == null) {
					String authority = getAuthority(ctx);
					uri = Uri.parse("content://" + authority + "/errorlog");
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_ERROR";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return columnMap;
	}
}
