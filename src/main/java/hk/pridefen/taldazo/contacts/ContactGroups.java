/*
 * Reads and writes conference group rows through the content URI of a ConferenceOrderProvider,
 * keyed by a GROUPID string. Each method creates a provider only to get that URI, then works
 * through the context's ContentResolver. loadGroup maps one row onto a ConferenceOrderInfo, and
 * saveGroup updates the matching row or inserts a new one. resetStyle overwrites only the style
 * column, and findRowId returns the matching row's _id. All four methods catch every exception and
 * only print it, so callers see null or nothing rather than an error.
 */
package hk.pridefen.taldazo.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.pridefen.taldazo.model.ConferenceOrderInfo;
import hk.pridefen.taldazo.network.Projections;

public class ContactGroups {
    /**
     * Value that resetStyle writes into the style column. It is static and not final, so every
     * caller shares it.
     */
    private static String defaultStyle = "1";
    /**
     * Columns that loadGroup reads. saveGroup writes the same names, so a new column has to be
     * added in both places.
     */
    private static final String[] GROUP_COLUMNS = new String[]{
        "GROUPID", "grouptyle", "NAME",
        "style", "time", "topic",
        "phone"
    };
    
    /**
     * Returns null when groupId has no row or when the query throws. If several rows match, only
     * the first cursor row is used.
     */
    public static ConferenceOrderInfo loadGroup(String groupId, Context context)
    {
        ConferenceOrderInfo result = null;
        try {
            ConferenceOrderProvider cop = new ConferenceOrderProvider();
            Uri uri = cop.getContentUri(context);
            
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, 
                    GROUP_COLUMNS, "GROUPID=?",
                    new String[] { groupId } , null);

            // ContentResolver.query can return null, for example when the provider cannot be
            // reached; result then stays null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Indices are looked up by name, not taken from the GROUP_COLUMNS order, so
                    // reordering that array does not change the mapping.
                    int phoneColumn = cursor.getColumnIndex("phone");
                    int nameColumn = cursor.getColumnIndex("NAME");
                    int styleColumn = cursor.getColumnIndex("style");
                    int grouptyleColumn = cursor.getColumnIndex("grouptyle");
                    int timeColumn = cursor.getColumnIndex("time");
                    int topicColumn = cursor.getColumnIndex("topic");
                    result = new ConferenceOrderInfo();
                    result.setGroupId(groupId);
                    result.setGroupType(cursor.getString(grouptyleColumn));
                    result.setName(cursor.getString(nameColumn));
                    result.setStyle(cursor.getString(styleColumn));
                    result.setTime(cursor.getString(timeColumn));
                    result.setTopic(cursor.getString(topicColumn));
                    result.setPhone(cursor.getString(phoneColumn));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
    /**
     * Upsert keyed by GROUPID. A null or empty id returns without writing; otherwise the _id of an
     * existing row decides between update and insert. Failures are printed and swallowed, so the
     * caller cannot tell whether anything was stored.
     */
    public static void saveGroup(ConferenceOrderInfo group, Context context)
    {
        try {
            ConferenceOrderProvider cop = new ConferenceOrderProvider();
            Uri uri = cop.getContentUri(context);
            String groupId = group.getGroupId();
            if (TextUtils.isEmpty(groupId))
                return;
            ContentResolver contentResolver = context.getContentResolver();
            // Only the first column of the first matching row is read, and it is used as the row
            // id.
            Cursor idCursor = contentResolver.query(uri,
                    Projections.idProjection, "GROUPID=?", new String[] { groupId }, null);
            String id = null;
            if (idCursor != null) {
                id = null;
                if (idCursor.moveToFirst()) {
                    id = idCursor.getString(0);
                }
                
                idCursor.close();
            }

            // All seven columns are written on both paths, so a null getter value overwrites the
            // stored column with NULL.
            ContentValues cv = new ContentValues();
            cv.put("GROUPID", group.getGroupId());
            cv.put("grouptyle", group.getGroupType());
            cv.put("NAME", group.getName());
            cv.put("phone", group.getPhone());
            cv.put("style", group.getStyle());
            cv.put("time", group.getTime());
            cv.put("topic", group.getTopic());

            // The update targets the _id found above rather than GROUPID, so exactly that one row
            // is changed even if several rows share the group id.
            if (id != null) {
                contentResolver.update(uri, cv,
                        "_id=?", new String[] { id });
            } else {
                // Puts the same GROUPID string again, replacing the identical entry put above.
                cv.put("GROUPID", groupId);
                contentResolver.insert(uri, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets only the style column of the group's row back to defaultStyle. When no row matches,
     * nothing is inserted.
     */
    public static void resetStyle(String groupId, Context context)
    {
        try {
            ConferenceOrderProvider cop = new ConferenceOrderProvider();
            Uri uri = cop.getContentUri(context);
            if (TextUtils.isEmpty(groupId))
                return;
            ContentResolver contentResolver = context.getContentResolver();
            Cursor idCursor = contentResolver.query(uri,
                    Projections.idProjection, "GROUPID=?", new String[] { groupId }, null);
            String id = null;
            if (idCursor != null) {
                id = null;
                if (idCursor.moveToFirst()) {
                    id = idCursor.getString(0);
                }
                
                idCursor.close();
            }

            ContentValues cv = new ContentValues();
            cv.put("style", defaultStyle);

            if (id != null) {
                contentResolver.update(uri, cv,
                        "_id=?", new String[] { id });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the _id as a string, or null for an empty id, no match, a null cursor or an
     * exception.
     */
    public static String findRowId(String groupId, Context context)
    {
        String id = null;
        try {
            ConferenceOrderProvider cop = new ConferenceOrderProvider();
            Uri uri = cop.getContentUri(context);
            if (TextUtils.isEmpty(groupId))
                return null;
            ContentResolver contentResolver = context.getContentResolver();
            Cursor idCursor = contentResolver.query(uri,
                    Projections.idProjection, "GROUPID=?", new String[] { groupId }, null);
            id = null;
            if (idCursor != null) {
                if (idCursor.moveToFirst()) {
                    id = idCursor.getString(0);
                }
                
                idCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }
        return id;
    }
}
