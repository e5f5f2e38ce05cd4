/*
 * Describes the TB_ADINFO table to the provider base: its column map, its content URI and which
 * URIs it accepts. The URI is built once from the authority and cached for the process, while the
 * UriMatcher is rebuilt on every matchesUri call.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdInfoTable extends BaseTable {
    private static AtomicReference<Uri> cachedBaseUri = new AtomicReference<Uri>();
    /**
     * Maps each of the twelve exposed column names to itself. The base provider hands this map to
     * SQLiteQueryBuilder in its fallback query, where a requested column outside the map makes the
     * query fail.
     */
    private static Map<String, String> projectionMap = buildProjectionMap();

    static Map<String, String> buildProjectionMap() {
        Map<String, String> projectionMap;

        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("ADID", "ADID");
        projectionMap.put("ADNAME", "ADNAME");
        projectionMap.put("ADTYPE", "ADTYPE");
        projectionMap.put("ADURL", "ADURL");
        projectionMap.put("AUDIOURL", "AUDIOURL");
        projectionMap.put("IMAGEURL", "IMAGEURL");
        projectionMap.put("ADTEXT", "ADTEXT");
        projectionMap.put("AUDIOFILENAME", "AUDIOFILENAME");
        projectionMap.put("IMAGEFILENAME", "IMAGEFILENAME");
        projectionMap.put("LASTUPDATETIME", "LASTUPDATETIME");
        projectionMap.put("TIME_STAMP", "TIME_STAMP");
        return projectionMap;
    }

    /**
     * Code 1 is the collection path adinfos and code 2 an item path such as adinfos/7; any other
     * path yields NO_MATCH.
     */
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "adinfos", 1);
        uriMatcher.addURI(authority, "adinfos/#", 2);
        return uriMatcher;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        UriMatcher uriMatcher = buildUriMatcher(context);
        return uriMatcher.match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // Double-checked caching: the lock is taken only while nothing is stored, and the second
        // get stops two threads from each building a URI. The first caller's authority is kept,
        // and later contexts are not consulted.
        Uri baseUri = cachedBaseUri.get();
        if (baseUri == null) {
            synchronized (cachedBaseUri) {
                baseUri = cachedBaseUri.get();

                if (baseUri == null) {
                    String authority = getAuthority(context);
                    baseUri = Uri.parse("content://" + authority
                            + "/" + "adinfos");
                    cachedBaseUri.set(baseUri);
                }
            }
        }
        return baseUri;
    }

    @Override
    public String getTableName() {
        return "TB_ADINFO";
    }

    @Override
    protected Map<String, String> getProjectionMap() {
        return projectionMap;
    }
}
