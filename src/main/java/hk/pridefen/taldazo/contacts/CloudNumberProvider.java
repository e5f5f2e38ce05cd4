/*
 * Describes the cloud-number table (TB_COULDNUMBER) for the shared contacts provider: its table
 * name, its column projection, its content URI and which URIs address it. The URI matcher is
 * rebuilt from the context's authority on each match check. The content URI is built once and then
 * kept in a static cache for the whole process.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CloudNumberProvider extends BaseContactsProvider {

    private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();

    /**
     * Each exposed column name maps to the same name, so projections pass through unchanged.
     */
    private static Map<String, String> columnMap = buildColumnMap();

    static Map<String, String> buildColumnMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("username", "username");
        map.put("phone", "phone");
        map.put("CONTACTID", "CONTACTID");
        map.put("lookupkey", "lookupkey");
        map.put("cloudusernumber", "cloudusernumber");
        map.put("spellchar", "spellchar");
        return map;
    }

    protected UriMatcher buildUriMatcher(Context context) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority(context);
        matcher.addURI(authority, "cloudnumbers", 1);
        matcher.addURI(authority, "cloudnumbers/#", 2);
        return matcher;
    }
    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        boolean isMatch = false;
        int match = buildUriMatcher(context).match(uri);
        switch (match) {
            case 1:
                isMatch = true;
                break;
        }
        return isMatch;
    }
    @Override
    public Uri getContentUri(Context context) {
        Uri uri = uriCache.get();
        if (uri == null) {
            synchronized (uriCache) {
                uri = uriCache.get();
                if (uri == null) {
                    uri = Uri.parse("content://" + getAuthority(context) + "/cloudnumbers");
                    uriCache.set(uri);
                }
            }
        }
        return uri;
    }

    @Override
    public String getTableName() {
        return "TB_COULDNUMBER";
    }

    @Override
    protected Map<String, String> getProjectionMap() {
        return columnMap;
    }
}
