package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provider for TB_GROUPORDER rows under the conferenceOrderInfos path.
 */
public class ConferenceOrderProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	private static Map<String, String> projectionMap = buildProjectionMap();

	/**
	 * Every name maps to itself, so keys like grouptyle and style must match the table's column
	 * names exactly.
	 */
	static Map<String, String> buildProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("GROUPID", "GROUPID");
		map.put("grouptyle", "grouptyle");
		map.put("NAME", "NAME");
		map.put("style", "style");
		map.put("time", "time");
		map.put("topic", "topic");
		map.put("phone", "phone");
		return map;
	}

	protected UriMatcher buildUriMatcher(Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "conferenceOrderInfos", 1);
		matcher.addURI(authority, "conferenceOrderInfos/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		final UriMatcher matcher = buildUriMatcher(context);
		// Only the collection URI counts as a match, not item URIs.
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
			uri = Uri.parse("content://" + authority + "/conferenceOrderInfos");
			uriCache.set(uri);
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPORDER";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}

}
