/*
 * Describes the downloaded-advert table for the content provider: its column name constants, an
 * identity projection map returned by getProjectionMap, the URI matcher and a content URI cached
 * for the process. AdvertDao builds all its queries and writes from these constants.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdvertTable extends BaseTable {
	
	public static final String TABLE_NAME = "TB_ADV_DOWNLOAD";
	
	public static final String _ID = "_id";
	
	public static final String ADTXT = "adtxt";
	
	public static final String ADVID = "advid";
	
	public static final String CLICKACTION = "clickAction";
	
	public static final String CLICKURL = "clickurl";
	
	public static final String ENDTIME = "endtime";
	
	public static final String IMAGE = "image";
	
	public static final String MYINDEX = "myindex";
	
	public static final String RING = "ring";
	
	public static final String TYPE = "tyle";
	
	public static final String UPDATETIME = "updatetime";
	
	public static final String VIDEO = "video";
	   
	public static final String IMAGEFILENAME = "imagefilename";
	
	public static final String VIDEOFILENAME = "videofilename";
	
	public static final String RINGFILENAME = "ringfilename";

	public static final String NAME = "name";
	
	/**
	 * TIME names the daySegments column, which holds the comma-separated time ranges that
	 * AdvertDao reads into setDaySegments and filters on.
	 */
	public static final String TIME = "daySegments";
	
	
	/**
	 * Kept apart from AdvUploadTable's cache. It is set once from the authority of the first
	 * context passed to getContentUri and then returned to all later calls.
	 */
	private static AtomicReference<Uri > uriCache = new AtomicReference<Uri>();
	
	/**
	 * Maps each column to itself, so every listed column passes through under its own name.
	 */
	private static Map<String, String> columnMap = buildColumnMap();
	
	static Map<String, String> buildColumnMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(_ID, _ID);
		map.put(ADTXT, ADTXT);
		map.put(ADVID, ADVID);
		map.put(CLICKACTION, CLICKACTION);
		map.put(CLICKURL, CLICKURL);
		map.put(ENDTIME, ENDTIME);
		map.put(IMAGE, IMAGE);
		map.put(MYINDEX, MYINDEX);
		map.put(RING, RING);
		map.put(TYPE, TYPE);
		map.put(UPDATETIME, UPDATETIME);
		map.put(VIDEO, VIDEO);
		map.put(IMAGEFILENAME, IMAGEFILENAME);
		map.put(VIDEOFILENAME, VIDEOFILENAME);
		map.put(RINGFILENAME, RINGFILENAME);
		map.put(NAME, NAME);
		map.put(TIME, TIME);
		return map;
	}
	
	protected UriMatcher createUriMatcher(Context context) {
		String authority = getAuthority(context);

		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "advinfo", 1);
		matcher.addURI(authority, "advinfo/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		// Only 'advinfo' (code 1) matches. An id path 'advinfo/#' gets code 2 and is rejected, as
		// is any other URI, which gets NO_MATCH (-1).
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
							+ "/advinfo");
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
