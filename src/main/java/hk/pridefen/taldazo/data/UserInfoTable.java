/*
 * Describes the TB_USERINFO table to BaseTable: its name, its content URI, the URI patterns it
 * answers and its projection map. The content URI is built once from the provider authority and
 * shared by all instances.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserInfoTable extends BaseTable{
	
	/**
	 * The authority comes from the first Context passed to getContentUri. Later calls return the
	 * cached URI whatever Context they pass.
	 */
	private static AtomicReference<Uri> uriCache = new AtomicReference<Uri>();
	
	private static Map<String,String> columnMap = buildColumnMap();
	
	/**
	 * Each column name maps to itself.
	 */
	static Map<String, String> buildColumnMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("phonenum", "phonenum");
        map.put("name", "name");
        map.put("nickname", "nickname");
        map.put("sex", "sex");
        map.put("birthday", "birthday");
        map.put("email", "email");
        map.put("qq", "qq");
        map.put("weibo", "weibo");
        map.put("portraiturl", "portraiturl");
        map.put("potraitthumbnailurl", "potraitthumbnailurl");
        map.put("viplevel", "viplevel");
        
        return map;
    }
	
	/**
	 * Code 1 matches the userinfos collection, and code 2 matches a single row by numeric id.
	 */
	protected UriMatcher buildUriMatcher(Context cx) {
		String authority = getAuthority(cx);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "userinfos", 1);
		matcher.addURI(authority, "userinfos/#", 2);
		return matcher;
	}


	@Override
	protected boolean matchesUri(Context cx, Uri test) {
		UriMatcher matcher = buildUriMatcher(cx);
		// Only the collection URI counts as a match, so userinfos/5 gives false even though the
		// matcher registers that pattern.
		return matcher.match(test) == 1;
	}

	@Override
	public String getTableName() {
		return "TB_USERINFO";
	}

	@Override
	public Uri getContentUri(Context cx) {
		Uri uri = uriCache.get();
		if(uri == null){
			// The value is checked again under the lock so that only one thread builds and stores
			// the URI.
			synchronized(uriCache){
				uri = uriCache.get();
				if(uri == null){
					String authority = getAuthority(cx);
					uri = Uri.parse("content://"+authority+"/userinfos");
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return columnMap;
	}

}
