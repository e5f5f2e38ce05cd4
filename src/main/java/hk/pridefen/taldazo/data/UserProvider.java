/*
 * Describes the TB_USER table to BaseTable: its content URI, the URI patterns it answers and the
 * columns callers may select.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserProvider extends BaseTable {

	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();

	/**
	 * Code 1 is the whole users collection, and code 2 is a single row such as users/5.
	 */
	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "users", 1);
		matcher.addURI(authority, "users/#", 2);
		return matcher;
	}
	
	/**
	 * Only the collection URI counts as a match; a users/# item URI yields code 2 and so returns
	 * false. A new matcher is built on each call.
	 */
	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		return buildUriMatcher(context).match(uri) == 1;
	}
	
	/**
	 * The URI is built from the authority of the first context passed, then reused for every later
	 * call in the process.
	 */
	@Override
	public Uri getContentUri(Context ctx) {
		Uri uri = uriCache.get();
		if(uri == null) {
			synchronized (uriCache) {
				uri = uriCache.get();
				if(uri == null) {
					uri = Uri.parse("content://" + getAuthority(ctx) + "/users");
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}
	
	@Override
	public String getTableName() {
		return "TB_USER";
	}
	
	/**
	 * Maps each exposed column name to itself: _id, CODE and USERDATA.
	 */
	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("CODE", "CODE");
		map.put("USERDATA", "USERDATA");
		return map;
	}
	
	private static Map<String, String> projectionMap = buildProjectionMap();

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
	
}
