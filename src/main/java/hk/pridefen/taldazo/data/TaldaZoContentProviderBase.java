/*
 * Generic SQLite content provider. Each call asks the TableRouter for the BaseTable that owns the
 * URI and lets that table handle it through a hook; a plain SQL statement runs on the table only
 * when the hook declines. Subclasses supply the open helper and the router, which onCreate stores
 * before any other call uses them. Item URIs are recognised by a numeric last segment, and their
 * row id is read from the second path segment, so they are expected to look like table/123. Writes
 * notify observers of the URI, then call the table's onInsert, onUpdate or onDelete callback.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class TaldaZoContentProviderBase extends ContentProvider {
    private SQLiteOpenHelper dbHelper;
    private TableRouter tableRegistry = null;

    protected abstract SQLiteOpenHelper createDbHelper();

    protected abstract TableRouter createTableRegistry();
    
    protected final boolean isItemUri(Uri uri)
    {
        String itemId = uri.getLastPathSegment();
        String docId = uri.getPath();
        
        return TextUtils.isDigitsOnly(itemId);
    }
    
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException
    {
        // The transaction is opened on the helper's writable database before super.applyBatch, so
        // the insert, update and delete calls it makes on this thread share it. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls all of them back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        BaseTable candidateTable = tableRegistry.getTableForUri(getContext(), uri);
        
        // A negative count means the table left the delete to this method; zero or more is taken
        // as the table's own result.
        int count = candidateTable.deleteRecords(getContext(), db, uri, selection, selectionArgs);
        if (count < 0) {
            if (isItemUri(uri)) {
                String itemId = uri.getPathSegments().get(1);
                // For an item URI the row id is joined into the WHERE clause and any caller
                // selection is ANDed in brackets; item id 5 with selection name=? gives ROWID=5
                // AND (name=?).
                count = db.delete(candidateTable.getTableName(), "ROWID"
                        + "=" + itemId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
            } else {
                count = db.delete(candidateTable.getTableName(), selection, selectionArgs);
            }
        }
        
        // Observers are notified even when nothing was deleted, but the table callback runs only
        // for a positive count.
        getContext().getContentResolver().notifyChange(uri, null);
        if (count > 0)
            candidateTable.onDelete(getContext(), db, uri);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        BaseTable candidateTable = tableRegistry.getTableForUri(getContext(), uri);
        return candidateTable.getType(getContext(), uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (initialValues == null) {
            throw new IllegalArgumentException("initialValues can not be null");
        }

        BaseTable candidateTable = tableRegistry.getTableForUri(getContext(), uri);
        // Inserts are accepted only on a collection URI that the table itself matches. An item
        // URI, or a URI the table rejects, ends in IllegalArgumentException.
        if (isItemUri(uri) || !candidateTable.matchesUri(getContext(), uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri contentUri = candidateTable.insertRecord(getContext(), db, uri, initialValues);
        // A non-null URI from insertRecord means the table did the insert itself. That URI is
        // returned after onInsert, and this method sends no change notification for it.
        if (contentUri != null) {
            candidateTable.onInsert(getContext(), db, contentUri, initialValues);
            return contentUri;
        }
        
        // Copy the values before inserting
        ContentValues values = new ContentValues(initialValues);
        long rowId = db.insert(candidateTable.getTableName(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id builds the item
        // URI; .../adinfos with id 8 gives .../adinfos/8.
        if (rowId > 0) {
            contentUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(contentUri, null);
            candidateTable.onInsert(getContext(), db, contentUri, initialValues);
        }

        if (contentUri != null)
            return contentUri;

        // Reached only when the database insert failed, so the failure surfaces as an exception
        // rather than a null return.
        throw new SQLException("Failed to insert row into " + uri);
    }

    
    @Override
    public boolean onCreate() {
        // Every other method reads both fields, so neither factory may return null.
        dbHelper = createDbHelper();
        tableRegistry = createTableRegistry();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        BaseTable candidateTable = tableRegistry.getTableForUri(getContext(), uri);

        Cursor cursor = candidateTable.queryRecords(getContext(), dbHelper, uri, projection, selection, selectionArgs, sortOrder);
        // A null cursor means the table did not handle the query, so a builder query using the
        // table's projection map runs instead.
        if (cursor == null) {
            // Fall back to a plain query on the table
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(candidateTable.getTableName());
            qb.setProjectionMap(candidateTable.getProjectionMap());
            if (isItemUri(uri)) {
                String itemId = uri.getPathSegments().get(1);
                qb.appendWhere("ROWID" + "=" + itemId);
            }

            String orderBy;
            // The sort order falls back from the caller's, to the table's default, to _id.
            if (TextUtils.isEmpty(sortOrder)) {
                if (!TextUtils.isEmpty(candidateTable.getDefaultSortOrder()))
                    orderBy = candidateTable.getDefaultSortOrder();
                else
                    orderBy = "_id";
            } else {
                orderBy = sortOrder;
            }
    
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
            // Registering the URI lets notifyChange calls in insert, update and delete reach
            // observers of this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        BaseTable candidateTable = tableRegistry.getTableForUri(getContext(), uri);

        // As in delete, a negative count hands the update to the generic path below.
        int count = candidateTable.updateRecords(getContext(), db, uri, values, selection, selectionArgs);
        if (count < 0) {
            if (isItemUri(uri)) {
                String itemId = uri.getPathSegments().get(1);
                count = db.update(candidateTable.getTableName(), values, "ROWID"
                        + "=" + itemId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
            } else {
                count = db.update(candidateTable.getTableName(), values, selection, selectionArgs);
            }
        }
        // A notification goes out for every update call, but onUpdate runs only when rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        if (count > 0)
            candidateTable.onUpdate(getContext(), db, uri, values);
        
        return count;
    }

}
