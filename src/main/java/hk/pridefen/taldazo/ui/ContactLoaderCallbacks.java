/*
 * Supplies the chooser's LoaderManager with CursorLoaders over phone contact rows and feeds the
 * resulting cursors into the activity's adapter. The projection, selection and sort order all come
 * from the activity's contactManager. Whether a filter applies depends on the search key passed in
 * the loader's Bundle.
 */
package hk.pridefen.taldazo.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactNumberChooseActivity activity;

    ContactLoaderCallbacks(ContactNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle args) {
        String key = null;
        if (args != null) {
            key = args.getString("cloudconstant_key");
        }

        CursorLoader loader = null;
        // A null Bundle, a missing key or an empty key all load every phone row with no selection.
        if (TextUtils.isEmpty(key)) {
            loader = new CursorLoader(this.activity,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    this.activity.contactManager.getProjection(), null, null,
                    this.activity.contactManager.getSortOrder());
        } else {
            // Wraps the key in % wildcards as the single argument for contactManager's selection,
            // so "li" becomes "%li%".
            String term = "%" + key + "%";
            loader = new CursorLoader(this.activity,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    this.activity.contactManager.getProjection(), this.activity.contactManager.getSelection(),
                    new String[] { term }, this.activity.contactManager.getSortOrder());
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        deliverCursor((Loader<Cursor>) loader, (Cursor) obj);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null stops the adapter from holding the cursor the loader is about to
        // release.
        if (activity.adapter != null) {
            activity.adapter.swapCursor(null);
        }

    }

    /**
     * When the adapter is null the delivered cursor is simply not attached anywhere.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        if (activity.adapter != null) {
            activity.adapter.swapCursor(cursor);
        }
    }
}
