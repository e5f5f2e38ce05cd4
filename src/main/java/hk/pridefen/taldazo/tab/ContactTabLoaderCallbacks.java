/*
 * Supplies the contact tab's two cursor loaders and routes their results. Loader id 1 feeds the
 * spell adapter from the app's own URIs, and any other id feeds the contacts adapter from the
 * system contacts provider. The search text arrives in the loader arguments under
 * "cloudconstant_key". When it is empty, each loader lists every row; otherwise it filters with a
 * LIKE pattern.
 */
package hk.pridefen.taldazo.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ContactUris;

class ContactTabLoaderCallbacks implements LoaderCallbacks {
    final ContactTabActivity activity;

    ContactTabLoaderCallbacks(ContactTabActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Adapters may not exist yet when a load finishes, so with a null adapter the cursor is simply
     * not shown.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            if (activity.spellAdapter != null) {
                activity.spellAdapter.swapCursor(cursor);
            }
        } else {
            if (activity.contactsAdapter != null) {
                activity.contactsAdapter.swapCursor(cursor);
            }
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String query = null;
        if (args != null) {
            query = args.getString("cloudconstant_key");
        }

        Loader<Cursor> loader = null;
        if (id == 1) {
            if (TextUtils.isEmpty(query)) {
                loader = new CursorLoader(activity, ContactUris.getCloudNumberUri(
                        activity), ContactTabActivity.queryColumns, null, null, "spellchar");
            }
            else {
                // Wraps the query so LIKE matches it anywhere, e.g. "li" becomes "%li%". With a
                // query, this loader reads ContactUris.getContactUri instead of the cloud-number
                // URI, and the pattern fills both placeholders of the search selection.
                String filter = "%" + query + "%";
                loader = new CursorLoader(activity, ContactUris.getContactUri(
                        activity), ContactTabActivity.queryColumns, 
                        activity.contactManager.getSearchSelection(), 
                        new String[] { filter, filter }, "spellchar");
            }
        }
        else {
            if (TextUtils.isEmpty(query)) {
                loader = new CursorLoader(activity, ContactsContract.Contacts.CONTENT_URI, 
                        activity.contactManager.getProjection(), null, null,
                        activity.contactManager.getSortOrder());
            }
            else {
                String filter = "%" + query + "%";
                // Only one selection argument is passed here, so getSelection must hold exactly
                // one placeholder.
                loader = new CursorLoader(activity, ContactsContract.Contacts.CONTENT_URI, 
                        activity.contactManager.getProjection(), 
                        activity.contactManager.getSelection(), 
                        new String[] { filter }, activity.contactManager.getSortOrder());
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null on reset drops the adapter's hold on a cursor that the loader is about
        // to close.
        if (loader.getId() == 1) {
            if (activity.spellAdapter != null) {
                activity.spellAdapter.swapCursor(null);
            }
        } else {
            if (activity.contactsAdapter != null) {
                activity.contactsAdapter.swapCursor(null);
            }
        }
    }
}
