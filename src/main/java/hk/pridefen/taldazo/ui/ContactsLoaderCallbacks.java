/*
 * Feeds contacts into the referrer screen's adapter through the support LoaderManager.
 * onCreateLoader builds a CursorLoader over the contacts provider, using the projection, selection
 * and sort order held by the activity's contactManager; a finished load swaps its cursor into
 * contactAdapter, and a reset swaps in null.
 */
package hk.pridefen.taldazo.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final SetupReferrerActivity activity;

    ContactsLoaderCallbacks(SetupReferrerActivity activity) {
        this.activity = activity;
    }

    public void onContactsLoaded(final Loader<Cursor> loader, final Cursor data) {
        if (activity.contactAdapter != null) {
            activity.contactAdapter.swapCursor(data);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A missing bundle or key counts as no query, so all contacts load with no selection.
        String query = bundle != null ? bundle.getString("cloudconstant_key") : null;
        boolean filtered = !TextUtils.isEmpty(query);
        if (!filtered) {
            return new CursorLoader(
                activity, ContactsContract.Contacts.CONTENT_URI, activity.contactManager.getProjection(),
                null, null, activity.contactManager.getSortOrder()
            );
        } else {
            // The query becomes the only selection argument, wrapped in percent signs, so "ann" is
            // passed as "%ann%".
            String param = "%" + query + "%";
            return new CursorLoader(
                activity, ContactsContract.Contacts.CONTENT_URI, activity.contactManager.getProjection(),
                activity.contactManager.getSelection(), new String[] { param },
                activity.contactManager.getSortOrder()
            );
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onContactsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null lets the adapter drop the old cursor before the loader closes it.
        if (activity.contactAdapter != null) {
            activity.contactAdapter.swapCursor(null);
        }
    }
}
