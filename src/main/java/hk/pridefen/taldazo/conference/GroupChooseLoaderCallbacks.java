/*
 * Supplies a cursor loader that queries the group content URI for groups visible to the stored
 * username, then feeds the result into the owning activity's adapter. onCreateLoader shows the
 * activity's progress bar, and onLoadFinished and onLoaderReset hide it again after swapping the
 * cursor in or out. The activity's adapter, progressBar and preferences fields are read directly,
 * so progressBar and preferences must be set before the loader starts.
 */
package hk.pridefen.taldazo.conference;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupChooseLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        
    final GroupChooseActivity activity;
        
    GroupChooseLoaderCallbacks(final GroupChooseActivity activity) {
        this.activity = activity;
    }

    public void showCursor(final Loader<Cursor> loader, final Cursor cursor) {
        if (activity.adapter != null) {
            activity.adapter.swapCursor(cursor);
        }
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        activity.progressBar.setVisibility(View.VISIBLE);
        Uri uri = GroupContactStore.getGroupUri(activity);
        String username = activity.preferences.getString("pref_username_key", "");
        // Matches public groups of the user or groups the user founded. The same username fills
        // all three placeholders.
        CursorLoader loader = new CursorLoader(activity, uri, GroupContactStore.groupProjection,
                "(USERNUMBER=? AND GROUP_TYPE='public') OR (USERNUMBER=? AND GROUPFOUNDER=?)", 
                new String[] {username, username, username}, "");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.showCursor(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null drops the adapter's hold on a cursor the loader is about to close.
        if (activity.adapter != null) {
            activity.adapter.swapCursor(null);
        }
        activity.progressBar.setVisibility(View.GONE);
    }
}
