package hk.pridefen.taldazo.data;

import hk.pridefen.taldazo.R;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Map;

/**
 * Base for table descriptors. Subclasses supply the URI, table name and projection. The record
 * hooks default to null or -1.
 */
public abstract class BaseTable {
	protected abstract boolean matchesUri(Context ctx, Uri uri);

	/**
	 * An item URI ends in a non-negative numeric id, so ".../calllogs/42" gives 42.
	 */
	protected boolean isItemUri(Uri uri) {
		long id = ContentUris.parseId(uri);
		return id >= 0;
	}

	public abstract Uri getContentUri(Context ctx);

	/**
	 * Return the content provider authority from the application's string
	 * resources.
	 */
	public String getAuthority(Context context) {
		// The authority comes from a string resource. Every table's content URI and matcher depend
		// on it, so it must match the provider's declared authority.
		String authority = context.getString(R.id.history_provider_authority);
		return authority;
	}

	public abstract String getTableName();

	/**
	 * Item URIs get the single-row MIME prefix and all other URIs get the directory prefix.
	 */
	public String getType(Context ctx, Uri uri) {
		if (isItemUri(uri)) {
			return "vnd.android.cursor.item/vnd.google.note";
		} else {
			return "vnd.android.cursor.dir/vnd.google.note";
		}
	}

	protected abstract Map<String, String> getProjectionMap();

	protected String getDefaultSortOrder() {
		return null;
	}

	/**
	 * Insert a record into the database.
	 * 
	 * @return the corresponding Uri representing the inserted record, null if
	 *         no record is inserted
	 */
	protected Uri insertRecord(Context ctx, SQLiteDatabase db, Uri uri,
			ContentValues values) {
		// By default nothing is inserted, so the result is null.
		return null;
	}

	protected void onInsert(Context ctx, SQLiteDatabase db, Uri uri,
			ContentValues values) {
	}

	protected Cursor queryRecords(Context ctx, SQLiteOpenHelper dbHelper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	protected int deleteRecords(Context ctx, SQLiteDatabase db, Uri uri,
			String selection, String[] selectionArgs) {
		// -1 from the default delete or update stays distinct from a real count of zero rows.
		return -1;
	}

	protected void onDelete(Context ctx, SQLiteDatabase db, Uri uri) {
	}

	protected int updateRecords(Context ctx, SQLiteDatabase db, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		return -1;
	}

	protected void onUpdate(Context ctx, SQLiteDatabase db, Uri uri,
			ContentValues values) {
	}

}
