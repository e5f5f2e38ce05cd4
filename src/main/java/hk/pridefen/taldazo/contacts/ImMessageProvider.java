/*
 * Describes the IM session table TB_IMCONTACTMSG for BaseContactsProvider: its table name,
 * projectable columns, content URI and collection match. Its overrides of onInsert, onUpdate and
 * onDelete notify ChatStore's session URI, so screens watching sessions refresh. Inserts and
 * updates notify only when their values include UNREADMESSAGECOUNT, while deletes always notify.
 */
package hk.pridefen.taldazo.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImMessageProvider extends BaseContactsProvider {
	private static AtomicReference<Uri> cachedUri = new  AtomicReference<Uri>();

	/**
	 * Maps each exposed column to itself, covering the roster and group identity, last message
	 * details and the unread count.
	 */
	static Map<String, String> buildProjectionMap() {
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(BaseColumns._ID,        BaseColumns._ID);
        projectionMap.put("cloudusernumber",       "cloudusernumber");
        projectionMap.put("ROSTERNAME",       "ROSTERNAME");
        projectionMap.put("ROSTERNUMBER",       "ROSTERNUMBER");
        projectionMap.put("GROUPID",       "GROUPID");
        projectionMap.put("GROUPCODE",       "GROUPCODE");
        projectionMap.put("GROUPNAME",       "GROUPNAME");
        projectionMap.put("lookupkey",       "lookupkey");
        projectionMap.put("CONTACTID",       "CONTACTID");
        projectionMap.put("spellchar",       "spellchar");
        projectionMap.put("LASTMESSAGE",       "LASTMESSAGE");
        projectionMap.put("LASTCHATTIME",       "LASTCHATTIME");
        projectionMap.put("UNREADMESSAGECOUNT",       "UNREADMESSAGECOUNT");
        projectionMap.put("MESSAGELOGID",       "MESSAGELOGID");
        projectionMap.put("DURATION",       "DURATION");
        projectionMap.put("FILETYPE",       "FILETYPE");
        projectionMap.put("MESSAGETYPE",		"MESSAGETYPE");
        projectionMap.put("TIME_STAMP", 		"TIME_STAMP");
        return projectionMap;
	}
	private static Map<String, String> projectionMap = buildProjectionMap();

	public ImMessageProvider() {
	}

	/**
	 * Code 1 is the collection path and code 2 is one row by id. The matcher is rebuilt on each
	 * call.
	 */
	protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "immessages", 1);
		uriMatcher.addURI(authority, "immessages/#", 2);
		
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
	 * The first call's authority is kept in a static field for every later call and instance.
	 */
	@Override
	public Uri getContentUri(Context context) {
        Uri uri = cachedUri.get();
        if (uri == null) {
            synchronized (cachedUri) {
                uri = cachedUri.get();
                if (uri == null) {
                    uri = Uri.parse("content://" + getAuthority(context) + "/immessages");
                    cachedUri.set(uri);
                }
            }
        }
        return uri;
    }

	@Override
	public String getTableName() {
		return "TB_IMCONTACTMSG";
	}
	
	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
	
    /**
     * Notifies only when the inserted values contain UNREADMESSAGECOUNT.
     */
    @Override
    protected void onInsert(Context context, SQLiteDatabase db, Uri uri,
    		ContentValues initialValues) {
    	if (initialValues != null && initialValues.get("UNREADMESSAGECOUNT") != null) {
    		Uri notifyUri = ChatStore.getSessionUri(context);
    		context.getContentResolver().notifyChange(notifyUri, null);
    	}
    }

    /**
     * Notifies on every delete, since removing a row can change the unread totals.
     */
    @Override
    protected void onDelete(Context context, SQLiteDatabase db, Uri uri) {
    	Uri notifyUri = ChatStore.getSessionUri(context);
    	context.getContentResolver().notifyChange(notifyUri, null);
    }

    /**
     * Same rule as inserts: an update without UNREADMESSAGECOUNT sends no session notification.
     */
    @Override
    protected void onUpdate(Context context, SQLiteDatabase db, Uri uri,
    		ContentValues values) {
    	if (values != null && values.get("UNREADMESSAGECOUNT") != null) {
    		Uri notifyUri = ChatStore.getSessionUri(context);
    		context.getContentResolver().notifyChange(notifyUri, null);
    	}
    }
}
