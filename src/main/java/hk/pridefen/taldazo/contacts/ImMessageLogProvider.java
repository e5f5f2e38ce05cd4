/*
 * Exposes TB_IMMESSAGELOG as the immsglogs content path on top of BaseContactsProvider, and
 * answers a second path, immsglogmaxs, itself in queryRecords. The content URI is cached once in a
 * static field shared by all instances. The projection map lists the published columns, each
 * mapped to itself; CLOUDCONTACTID and LASTCHATSESSIONID exist in the table but are not listed.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImMessageLogProvider extends BaseContactsProvider {
	
	private static AtomicReference<Uri> cachedContentUri = new AtomicReference<Uri>();
	private static AtomicReference<Uri> cachedMaxUri = new AtomicReference<Uri>();
	private static Map<String, String> projectionMap = buildProjectionMap();
	
	static Map<String, String> buildProjectionMap() {
		Map<String, String> columns = new HashMap<String, String>();
		columns.put("_id", "_id");
		columns.put("cloudusernumber", "cloudusernumber");
		columns.put("ROSTERNAME", "ROSTERNAME");
		columns.put("ROSTERNUMBER", "ROSTERNUMBER");
		columns.put("SENDER", "SENDER");
		columns.put("RECEIVER", "RECEIVER");
		columns.put("TITLE", "TITLE");
		columns.put("CONTENT", "CONTENT");
		columns.put("FILEPATH", "FILEPATH");
		columns.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");
		columns.put("MESSAGETIME", "MESSAGETIME");
		columns.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
		columns.put("ORIENTATION", "ORIENTATION");
		columns.put("FILETYPE", "FILETYPE");
		columns.put("MESSAGETYPE", "MESSAGETYPE");
		columns.put("READTIME", "READTIME");
		columns.put("SENDSTATUS", "SENDSTATUS");
		columns.put("SERVERMESSAGEID", "SERVERMESSAGEID");
		columns.put("DURATION", "DURATION");
		columns.put("AUDIOPLAYED", "AUDIOPLAYED");
		columns.put("AUDIOFILEPATH", "AUDIOFILEPATH");
		
		return columns;
	}

	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "immsglogs", 1);
		matcher.addURI(authority, "immsglogs/#", 2);
		
		// Code 3 is registered, but matchesUri accepts only code 1, so queryRecords recognises the
		// max path by its last segment instead.
		matcher.addURI(authority, "immsglogmaxs", 3);
		
		return matcher;
	}
	
	@Override
	protected Cursor queryRecords(Context context, SQLiteOpenHelper dbHelper, 
			Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Only the immsglogmaxs path is handled here, and every other URI returns null.
		// Projection, selection and arguments go straight to the table with no grouping or
		// ordering, so a caller wanting a maximum asks for it in the projection, for example
		// MAX(MESSAGETIME).
		if(uri.getLastPathSegment().equals("immsglogmaxs")) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("TB_IMMESSAGELOG", projection, selection, selectionArgs, null, null, null);
			// Ties the cursor to this URI, so a change notified on it tells observers of the
			// cursor to reload.
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		UriMatcher uriMatcher = buildUriMatcher(context);
		// The item path immsglogs/# (code 2) and the max path (code 3) both return false here.
		return uriMatcher.match(uri) == 1;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		Uri contentUri = cachedContentUri.get();
		if(contentUri == null) {
			// The second read inside the lock stops racing threads from each building and storing
			// a URI.
			synchronized(cachedContentUri) {
				contentUri = cachedContentUri.get();
				if (contentUri == null) {
					String uriString = "content://" + getAuthority(context)	+ "/immsglogs";
					contentUri = Uri.parse(uriString);
					cachedContentUri.set(contentUri);
				}
			}
		}
		return contentUri;
	}
	
	@Override
	public String getTableName() {
		return "TB_IMMESSAGELOG";
	}

	@Override
	protected Map<String, String> getProjectionMap() {
		return projectionMap;
	}
}
