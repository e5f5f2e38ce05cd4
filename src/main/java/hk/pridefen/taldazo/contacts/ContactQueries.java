/*
 * Reads the contact and cloud-number tables of the contacts provider through the ContentResolver
 * and turns the rows into lists, a map, a flag or a ContactInfo. Each query method builds a
 * projection, optionally adds a selection with the argument escaped as an SQL literal, walks the
 * cursor and closes it. Errors are printed and swallowed, so collection methods return null when
 * no cursor was obtained and an empty collection when no rows matched. getContactName chains a
 * query here with two other lookups as fallbacks.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactQueries {

    /**
     * Returns the username of every contact-table row in cursor order, duplicates and nulls kept.
     */
    public static List<String> getUsernames(Context context) {
        List<String> usernames = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "username"
            };

            cursor = context.getContentResolver().query(ContactUris.getContactUri(context),projection,null,null,null);
            if(cursor != null) {
                int nameCol = cursor.getColumnIndex("username");
                usernames = new ArrayList<String>();
                while (cursor.moveToNext()){
                    usernames.add(cursor.getString(nameCol));
                }
                // The finally block closes only a cursor that is still open, so this close is not
                // repeated; finally covers the paths where an exception skips it.
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return usernames;
    }
    /**
     * Returns every cloud-number row whose lookupkey equals the argument, one ContactInfo per
     * stored phone number.
     */
    public static List<ContactInfo> getContactsByLookupKey(Context context,String lookupKey) {
        List<ContactInfo> contacts = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_id",
                    "CONTACTID",
                    "username",
                    "lookupkey",
                    "phone"
            };
            // String.valueOf turns a null key into the text "null", so a null argument selects
            // rows whose key is that literal string, never rows with an SQL NULL key.
            String selection = "lookupkey = "+DatabaseUtils.sqlEscapeString(String.valueOf(lookupKey));
            cursor = context.getContentResolver().query(ContactUris.getCloudNumberUri(context),projection,selection,null,null);
            if(cursor != null) {
                cursor.getColumnIndex("_id");
                int phoneCol = cursor.getColumnIndex("phone");
                int nameCol = cursor.getColumnIndex("username");
                int keyCol = cursor.getColumnIndex("lookupkey");
                int cidCol = cursor.getColumnIndex("CONTACTID");
                contacts = new ArrayList<ContactInfo>();
                while (cursor.moveToNext()){
                    ContactInfo contact = new ContactInfo();
                    contact.setUsername(cursor.getString(nameCol));
                    contact.setPhone(cursor.getString(phoneCol));
                    contact.setLookupKey(cursor.getString(keyCol));
                    // A NULL CONTACTID is stored as 0.
                    contact.setContactId(cursor.isNull(cidCol) ? 0 : cursor.getInt(cidCol));
                    contacts.add(contact);
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Returns the lookupkey of every contact-table row, duplicates and nulls kept.
     */
    public static List<String> getLookupKeys(Context context) {
        List<String> locpkupKeys = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "lookupkey"
            };

            cursor = context.getContentResolver().query(ContactUris.getContactUri(context),projection,null,null,null);
            if(cursor != null) {
                int nameCol = cursor.getColumnIndex("lookupkey");
                locpkupKeys = new ArrayList<String>();
                while (cursor.moveToNext()){
                    locpkupKeys.add(cursor.getString(nameCol));
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return locpkupKeys;
    }

    /**
     * True when at least one cloud-number row stores exactly this phone text. Matching is plain
     * string equality, so "123 4" and "1234" are different numbers.
     */
    public static boolean hasPhone(Context context,String phone) {
        boolean hasPhone = false;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_id"
            };

            String phoneNum = phone;
            String selection = "phone = "+DatabaseUtils.sqlEscapeString(String.valueOf(phoneNum));
            cursor = context.getContentResolver().query(ContactUris.getCloudNumberUri(context),projection,selection,null,null);
            if(cursor != null) {
                cursor.getColumnIndex("_id");
                if(cursor.moveToNext()){
                    hasPhone = true;
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasPhone;
    }
    
    /**
     * Only the first matching row is used. The result has just the username and the caller's phone
     * set, and it is null when nothing matched or the query failed.
     */
    public static ContactInfo getContactByPhone(Context context,String phone){
        ContactInfo contact = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_id"
                    ,"username"
            };
            String phoneNum = phone;
            String selection = "phone = "+DatabaseUtils.sqlEscapeString(String.valueOf(phoneNum));
            cursor = context.getContentResolver().query(ContactUris.getCloudNumberUri(context),projection,selection,null,null);
            if(cursor != null) {
                // The index kept in phoneCol is that of username, and it supplies the contact's
                // name; the phone comes from the argument, not from a column.
                int userNameCol = cursor.getColumnIndex("_id");
                int phoneCol = cursor.getColumnIndex("username");
                int spellCol = cursor.getColumnIndex("spellchar");
                if(cursor.moveToNext()){
                    contact = new ContactInfo();
                    contact.setUsername(cursor.getString(phoneCol));
                    contact.setPhone(phone);
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Although _id is projected, only the lookup key of each contact-table row is collected.
     * ContactSyncer uses this list to choose rows to delete and to tell known contacts from new
     * ones.
     */
    public static List<String> getIdAndLookupKeys(Context context) {
        List<String> locpkupKeys = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_id"
                    ,"lookupkey"
            };

            cursor = context.getContentResolver().query(ContactUris.getContactUri(context),projection,null,null,null);
            if(cursor != null) {
                int idCol = cursor.getColumnIndex("_id");
                int nameCol = cursor.getColumnIndex("lookupkey");
                locpkupKeys = new ArrayList<String>();
                while (cursor.moveToNext()){
                    locpkupKeys.add(cursor.getString(nameCol));
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return locpkupKeys;
    }

    /**
     * Tries three sources in order and stops at the first contact found: this class's cloud-number
     * table, ContactDao, then the network package's ContactQueries. A contact found with a null
     * username still ends the search, and null is returned.
     */
    public static String getContactName(Context context,String phone) {
        String name = null;
        ContactInfo contact = ContactQueries.getContactByPhone(context,phone);
        if(contact != null) {
            name = contact.getUsername();
        } else {
            contact = ContactDao.findContactByPhone(context,phone);
            if(contact != null) {
                name = contact.getUsername();
            } else {
                ContactInfo cInfo = hk.pridefen.taldazo.network.ContactQueries.findContactByPhoneNumber(context,phone);
                if(cInfo != null){
                    name = cInfo.getUsername();
                }
            }
        }
        return name;
    }

    /**
     * Groups cloud-number phones by lookup key. For example, rows (k1, 111), (k1, 222) and (k2,
     * 333) give {k1: [111, 222], k2: [333]}. A null lookup key becomes a null map key, which
     * HashMap allows.
     */
    public static Map<String,List<String>> getPhoneToLookupKeys(Context context) {
        Map<String,List<String>> numbers = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_id"
                    ,"lookupkey"
                    ,"phone"
            };

            cursor = context.getContentResolver().query(ContactUris.getCloudNumberUri(context),projection,null,null,null);
            if(cursor != null) {
                int idCol = cursor.getColumnIndex("_id");
                int phoneCol = cursor.getColumnIndex("phone");
                int keyCol = cursor.getColumnIndex("lookupkey");
                numbers = new HashMap<String, List<String>>();
                while (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(keyCol);
                    String phone = cursor.getString(phoneCol);
                    List<String> phones = numbers.get(lookupKey);
                    if (phones == null) {
                        phones = new ArrayList<String>();
                        phones.add(phone);
                        numbers.put(lookupKey,phones);
                    } else {
                        phones.add(phone);
                    }
                }
                cursor.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numbers;
    }
    
}
