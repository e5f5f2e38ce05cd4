/*
 * Loads the conference tab's group list through one cursor loader and drives its progress bar.
 * onCreateLoader shows the bar. A finished load and a reset both swap their cursor, or null, into
 * the adapter if one exists, then hide the bar.
 */
package hk.pridefen.taldazo.tab;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupcallLoaderCallbacks implements LoaderCallbacks {
    final GroupcallTabActivity activity;

    GroupcallLoaderCallbacks(GroupcallTabActivity activity) {
        this.activity = activity;
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (activity.adapter != null) {
            activity.adapter.swapCursor(cursor);
        }
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        activity.progressBar.setVisibility(View.VISIBLE);
        final Uri uri = GroupContactStore.getGroupUri(activity);
        final String username = activity.prefs.getString("pref_username_key", "");
        // Keeps the user's public groups and the groups the user founded. The username fills all
        // three placeholders, and rows come in ascending _id order.
        Loader<Cursor> loader = new CursorLoader(
                activity, uri, GroupContactStore.groupProjection,
                "(USERNUMBER=? AND GROUP_TYPE='public') OR " +
                "(USERNUMBER=? AND GROUPFOUNDER=?)",
                new String[] { username, username, username },
                "_id ASC");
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
        activity.progressBar.setVisibility(View.GONE);
    }
}
