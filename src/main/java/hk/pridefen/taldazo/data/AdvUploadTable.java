/*
 * Describes the upload-counter table for the content provider: its column names, an identity
 * projection map, the URI matcher and a content URI cached once per process.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdvUploadTable extends BaseTable {
	public static final String TABLE_NAME = "TB_ADV_UPLOAD";
	
	public static final String _ID = "_id";
	
	/**原广告ID**/
	public static final String ADID = "adid";
	
	/**点击计数**/
	public static final String CLICKNUM = "clicknum";
	
	/**展现计数**/
	public static final String SHOWNUM = "shownum";
	
	/**计数记录日期**/
	public static final String TIME = "time";
	
	/**广告上传状态**/
	public static final String STATUS = "status";
	
	/**
	 * Set on the first getContentUri call from that call's context authority and returned to every
	 * later call. The second get inside the synchronized block lets a thread that waited on the
	 * lock reuse a URI set in the meantime.
	 */
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();

	private static Map<String, String> columnMap = buildColumnMap();

	static Map<String, String> buildColumnMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(_ID, _ID);
		map.put(ADID, ADID);
		map.put(CLICKNUM, CLICKNUM);
		map.put(SHOWNUM, SHOWNUM);
		map.put(STATUS, STATUS);
		map.put(TIME, TIME);
		return map;
	}

	protected UriMatcher createUriMatcher(Context context) {
		String authority = getAuthority(context);

		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "advuploadinfo", 1);
		matcher.addURI(authority, "advuploadinfo/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		// A new matcher is built on each call. Only the collection path 'advuploadinfo' (code 1)
		// counts as this table, while 'advuploadinfo/#' (code 2) returns false.
		UriMatcher uriMatcher = createUriMatcher(context);
		int code = uriMatcher.match(uri);
		if (code == 1) {
			return true;
		}
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri result = uriCache.get();

		if (result == null) {
			synchronized (uriCache) {
				result = uriCache.get();
				if (result == null) {

					result = Uri.parse("content://" + getAuthority(context)
							+ "/advuploadinfo");
					uriCache.set(result);
				}
			}
		}
		return result;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return columnMap;
	}

}
