/*
 * Loads the IM tab's conversation list with one cursor loader, whatever its id, and swaps results
 * into the adapter when it exists. Rows are limited to the logged-in user's one-to-one chats (no
 * GROUPID) and to groups that have a GROUPNAME. They are sorted newest chat first, with _id
 * breaking ties. A non-empty "cloudconstant_key" argument adds a LIKE filter over roster number,
 * roster name, group name and last message.
 */
package hk.pridefen.taldazo.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ContactUris;

class IMTabLoaderCallbacks implements LoaderCallbacks {
    final IMTabActivity activity;

    IMTabLoaderCallbacks(IMTabActivity activity) {
        this.activity = activity;
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (activity.adapter != null) {
            activity.adapter.swapCursor(cursor);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String query = null;
        if (args != null) {
            query = args.getString("cloudconstant_key");
        }

        Loader<Cursor> loader = null;
        if (TextUtils.isEmpty(query)) {
            loader = new CursorLoader(
                activity, ContactUris.getGroupUri(activity), IMTabActivity.COLUMNS, 
                "cloudusernumber  = ? AND " +
                "(GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))",
                new String[] {activity.username}, 
                "LASTCHATTIME DESC,_id DESC");
        }
        else {
            // Wraps the query for a substring match, e.g. "ab" becomes "%ab%". The argument array
            // holds the username first and then this pattern five times, one for each like
            // placeholder; LASTMESSAGE appears in two of them.
            String filter = "%" + query + "%";
            loader = new CursorLoader(
                activity, ContactUris.getGroupUri(activity), IMTabActivity.COLUMNS, 
                "(cloudusernumber  = ?) AND " +
                "(GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))  AND (" +
                "ROSTERNUMBER  like ? OR " +
                "ROSTERNAME  like ? OR " +
                "GROUPNAME  like ? OR " +
                "LASTMESSAGE  like ? " +
                " OR LASTMESSAGE  like ?)", 
                new String[] {activity.username, filter, filter, filter, filter, filter}, 
                "LASTCHATTIME DESC,_id DESC");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (activity.adapter != null) {
            activity.adapter.swapCursor(null);
        }
    }
}
