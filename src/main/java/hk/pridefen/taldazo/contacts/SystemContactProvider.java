/*
 * Describes the contact table TB_CONTACT for BaseContactsProvider: its table name, projectable
 * columns, content URI and collection match. ContactDao uses this URI to replace and look up
 * contacts.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SystemContactProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> cachedUri = new  AtomicReference<Uri>();

	/**
	 * Maps each exposed column to itself; these are the same names ContactDao writes and reads.
	 */
	static Map<String, String> buildProjectionMap() {
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(BaseColumns._ID,        BaseColumns._ID);
        projectionMap.put("username",       "username");
        projectionMap.put("phone",       "phone");
        projectionMap.put("lookupkey",       "lookupkey");
        projectionMap.put("CONTACTID",       "CONTACTID");
        projectionMap.put("sort_key",       "sort_key");
        projectionMap.put("spellchar",       "spellchar");
        

        return projectionMap;
	}
	
	private static Map<String, String> projectionMap = buildProjectionMap();

	
	public SystemContactProvider(){
	}

	/**
	 * Code 1 is the collection path and code 2 is one row by id. The matcher is rebuilt on each
	 * call from the current authority.
	 */
	protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "systemcontacts", 1);
		uriMatcher.addURI(authority, "systemcontacts/#", 2);
		
		return uriMatcher;
	}

	/**
	 * True only for the collection path, so a URI ending in a row id gives false.
	 */
	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		return buildUriMatcher(context).match(uri) == 1;
	}

	/**
	 * Built once and kept in a static field across instances. ContactDao creates a new provider on
	 * each call but still gets this same cached URI.
	 */
	@Override
	public Uri getContentUri(Context context) {
        Uri uri = cachedUri.get();
        if (uri == null) {
            synchronized (cachedUri) {
                uri = cachedUri.get();
                if (uri == null) {
                    uri = Uri.parse("content://" + getAuthority(context) + "/systemcontacts");
                    cachedUri.set(uri);
                }
            }
        }
        return uri;
    }

	@Override
	public String getTableName() {
		return "TB_CONTACT";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
}
