package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table descriptor for the app's own call log rows: stored in "mainTable" and addressed under the
 * "calllogs" path of the app authority.
 */
public class CallLogTable extends BaseTable {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	/**
	 * Identity projection: each exposed column name maps to the same column name.
	 */
	private static Map<String, String> columnMap = createColumnMap();

	private static final int CALLLOGS = 1;

	private static final int CALLLOGS_ID = CALLLOGS + 1;

	static Map<String, String> createColumnMap() {
		Map<String, String> columnMap = new HashMap<String, String>();

		columnMap.put("_id", "_id");
		columnMap.put("username", "username");
		columnMap.put("phone", "phone");
		columnMap.put("callStatus", "callStatus");
		columnMap.put("callDate", "callDate");
		columnMap.put("date", "date");
		columnMap.put("syscallLogId",
				"syscallLogId");
		columnMap.put("calloutype", "calloutype");

		return columnMap;
	}

	protected UriMatcher buildUriMatcher(Context ctx) {
		String authority = getAuthority(ctx);

		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, "calllogs", CALLLOGS);
		matcher.addURI(authority, "calllogs/#", CALLLOGS_ID);

		return matcher;
	}

	@Override
	protected boolean matchesUri(Context ctx, Uri uri) {
		UriMatcher matcher = buildUriMatcher(ctx);

		// Only the collection URI counts as a match; "calllogs/<id>" yields CALLLOGS_ID and so
		// returns false.
		return matcher.match(uri) == CALLLOGS;
	}

	@Override
	public Uri getContentUri(Context ctx) {
		// Lazy double-checked init: the URI is built once per process from the first caller's
		// authority and reused after that.
		Uri uri = uriCache.get();
		if (uri == null) {
			synchronized (uriCache) {
				uri = uriCache.get();
				if (uri == null) {
					String authority = getAuthority(ctx);
					uri = Uri.parse("content://" + authority + "/calllogs");
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "mainTable";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return columnMap;
	}

}
