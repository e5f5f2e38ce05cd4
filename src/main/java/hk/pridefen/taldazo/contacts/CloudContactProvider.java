/*
 * Exposes the TB_COULDCALL table as a content path named cloudcontacts, building on
 * BaseContactsProvider through the hooks it overrides. The content URI is built once and cached in
 * a static field shared by every instance. The projection map lists the columns the provider
 * publishes, each mapped to itself.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CloudContactProvider extends BaseContactsProvider {
	
	/**
	 * Shared by all instances, so it holds the URI from the first getContentUri call, built with
	 * the authority of that first Context.
	 */
	private static AtomicReference<Uri> cachedContentUri = new AtomicReference<Uri>();
	private static Map<String, String> projectionMap = buildProjectionMap();
	
	static Map<String, String> buildProjectionMap() {
	    Map<String, String> columns = new HashMap<String, String>();
	    columns.put("_id", "_id");
	    columns.put("cloudusernumber", "cloudusernumber");
	    columns.put("username", "username");
	    columns.put("lookupkey", "lookupkey");
	    columns.put("CONTACTID", "CONTACTID");
	    columns.put("spellchar", "spellchar");
	    columns.put("phone", "phone");
	    return columns;
	}

	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "cloudcontacts", 1);
		matcher.addURI(authority, "cloudcontacts/#", 2);
		return matcher;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		UriMatcher uriMatcher = buildUriMatcher(context);
		// Only code 1, the bare cloudcontacts collection, counts as a match; an item URI such as
		// cloudcontacts/5 gets code 2 and returns false.
		return uriMatcher.match(uri) == 1;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		Uri contentUri = cachedContentUri.get();
		if(contentUri == null) {
			// The second read inside the lock stops two racing threads from each parsing and
			// storing their own URI.
			synchronized(cachedContentUri) {
				contentUri = cachedContentUri.get();
				if (contentUri == null) {
					String uriString = "content://" + getAuthority(context)	+ "/cloudcontacts";
					contentUri = Uri.parse(uriString);
					cachedContentUri.set(contentUri);
				}
			}
		}
		return contentUri;
	}
	
	@Override
	public String getTableName() {
		return "TB_COULDCALL";
	}
	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
}
