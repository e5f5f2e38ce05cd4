package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table descriptor for favorited coupons: stored in TB_COUPONFAVORITE and addressed under the
 * "couponfavorites" path.
 */
public class CouponFavoriteTable extends BaseTable {
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	/**
	 * Identity projection covering every coupon column, including _id.
	 */
	private static Map<String, String> columnMap = createColumnMap();

	/**
	 * Match codes matter only inside this table's own matcher. ErrorLogTable reuses 1 and 2
	 * without conflict because each table builds its own matcher.
	 */
	private static final int COUPONFAVORITES = 13;

	private static final int COUPONFAVORITES_ID = COUPONFAVORITES + 1;

	static Map<String, String> createColumnMap() {
		Map<String, String> columnMap = new HashMap<String, String>();

		columnMap.put("_id", "_id");
		columnMap.put("COUPON_ID",
				"COUPON_ID");
		columnMap.put("TYPE_ID", "TYPE_ID");
		columnMap.put("NAME", "NAME");
		columnMap.put("PRICE", "PRICE");
		columnMap.put("DETAIL", "DETAIL");
		columnMap.put("IMAGE_URL",
				"IMAGE_URL");
		columnMap.put("THUMBNAIL_URL",
				"THUMBNAIL_URL");
		columnMap.put("VALIDITY", "VALIDITY");
		columnMap.put("CLASSIFY", "CLASSIFY");
		columnMap.put("BRAND", "BRAND");
		columnMap.put("PROVINCE", "PROVINCE");
		columnMap.put("CITY", "CITY");
		columnMap.put("SHOP_ID", "SHOP_ID");
		columnMap.put("LOCAL_IMAGE_FILENAME",
				"LOCAL_IMAGE_FILENAME");
		columnMap.put("LOCAL_THUMBNAIL_FILENAME",
				"LOCAL_THUMBNAIL_FILENAME");
		columnMap.put("LASTUPDATETIME",
				"LASTUPDATETIME");
		columnMap.put("TIME_STAMP",
				"TIME_STAMP");
		columnMap.put("AVAILABLE",
				"AVAILABLE");
		columnMap.put("TYPE", "TYPE");

		return columnMap;
	}

	protected UriMatcher buildUriMatcher(Context ctx) {
		String authority = getAuthority(ctx);

		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, "couponfavorites", COUPONFAVORITES);
		matcher.addURI(authority, "couponfavorites/#", COUPONFAVORITES_ID);

		return matcher;
	}

	@Override
	protected boolean matchesUri(Context ctx, Uri uri) {
		UriMatcher matcher = buildUriMatcher(ctx);

		// Only the collection URI matches; "couponfavorites/<id>" returns false.
		return matcher.match(uri) == COUPONFAVORITES;
	}

	@Override
	public Uri getContentUri(Context ctx) {
		// Built once per process from the first caller's authority.
		Uri uri = uriCache.get();
		if (uri == null) {
			synchronized (uriCache) {
				uri = uriCache.get();
				if (uri == null) {
					String authority = getAuthority(ctx);
					uri = Uri.parse("content://" + authority
							+ "/couponfavorites");
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	public String getTableName() {
		return "TB_COUPONFAVORITE";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return columnMap;
	}
}
