/*
 * Builds the cursor loaders behind the number-choose screen and sends each result to the matching
 * adapter. Loader id 1 queries the URI from ContactUris and feeds contactAdapter. Any other id
 * queries SystemContactProvider's URI and feeds numberAdapter. A "cloudconstant_key" string in the
 * loader arguments adds the contactManager search selection to the query. Every query sorts by the
 * spellchar column.
 */
package hk.pridefen.taldazo.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ContactUris;
import hk.pridefen.taldazo.contacts.SystemContactProvider;

class NumberChooseLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final TaldazoNumberChooseActivity activity;

    NumberChooseLoaderCallbacks(final TaldazoNumberChooseActivity activity) {
        this.activity = activity;
    }

    /**
     * Id 1 feeds contactAdapter and every other id feeds numberAdapter. A null adapter means the
     * cursor is simply not attached to anything.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 1) {
            if (activity.contactAdapter != null) {
                activity.contactAdapter.swapCursor(data);
            }
        } else {
            if (activity.numberAdapter != null) {
                activity.numberAdapter.swapCursor(data);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null arguments or a missing key leave key null. TextUtils.isEmpty treats null like an
        // empty string, so the unfiltered query is used.
        String key = null;
        if (args != null) {
            key = args.getString("cloudconstant_key");
        }
        Loader<Cursor> loader = null;
        if (id == 1) {
            if (TextUtils.isEmpty(key)) {
                loader = new CursorLoader(
                        activity,
                        ContactUris.getContactUri(activity),
                        TaldazoNumberChooseActivity.contactProjection,
                        null,
                        null,
                        "spellchar");
            } else {
                // Wraps the key in SQL LIKE wildcards, so "an" becomes "%an%" and matches anywhere
                // in a field. The same pattern is passed twice, once for each of the two selection
                // arguments.
                String filter = "%" + key + "%";
                loader = new CursorLoader(
                        activity,
                        ContactUris.getContactUri(activity),
                        TaldazoNumberChooseActivity.contactProjection,
                        activity.contactManager.getSearchSelection(),
                        new String[] {filter, filter},
                        "spellchar");
            }
        } else {
            // This path uses contactProjectionWithSort rather than contactProjection; otherwise it
            // has the same filtering and ordering as the id 1 path.
            SystemContactProvider provider = new SystemContactProvider();
            if (TextUtils.isEmpty(key)) {
                loader = new CursorLoader(
                        activity,
                        provider.getContentUri(activity),
                        TaldazoNumberChooseActivity.contactProjectionWithSort,
                        null,
                        null,
                        "spellchar");
            } else {
                String filter = "%" + key + "%";
                loader = new CursorLoader(
                        activity,
                        provider.getContentUri(activity),
                        TaldazoNumberChooseActivity.contactProjectionWithSort,
                        activity.contactManager.getSearchSelection(),
                        new String[] {filter, filter},
                        "spellchar");
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared with the raw LoaderCallbacks type, so data arrives as an
        // Object and must be cast back to a Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Detaches the cursor from the same adapter that received it, so that adapter no longer
        // holds a cursor the loader is releasing.
        if (loader.getId() == 1) {
            if (activity.contactAdapter != null) {
                activity.contactAdapter.swapCursor(null);
            }
        } else {
            if (activity.numberAdapter != null) {
                activity.numberAdapter.swapCursor(null);
            }
        }
    }

}
