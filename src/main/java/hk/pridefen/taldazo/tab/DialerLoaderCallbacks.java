/*
 * Creates the dialer's two cursor loaders and routes their results back to the activity. It holds
 * the activity only weakly, so a loader that finishes after the activity is gone does nothing.
 * Contacts are ordered by display name with localized collation, and call log rows use the
 * provider's default order. Finished cursors go to showCursorResults or swapRecentCursor by loader
 * id. A reset passes null to the same method, so the activity drops the old cursor.
 */
package hk.pridefen.taldazo.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import hk.pridefen.taldazo.MainActivity;

import java.lang.ref.WeakReference;

// Loader id 1 loads phone contacts, loader id 0 loads the call log
class DialerLoaderCallbacks implements
        LoaderManager.LoaderCallbacks {

    /**
     * Columns read for each phone data row, including the number, the sort key and the owning
     * contact id.
     */
    private static final String[] CONTACT_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    /**
     * Call log columns, including the cached name and the number label and type stored with each
     * call.
     */
    private static final String[] CALL_LOG_PROJECTION = {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE,
            CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.CACHED_NUMBER_TYPE,
    };

    private final WeakReference<DialerTabActivity> activityRef;

    public DialerLoaderCallbacks(DialerTabActivity activity) {
        activityRef = new WeakReference<DialerTabActivity>(activity);
    }

    /**
     * Shared dispatch for finished loads; an id other than 0 or 1 is ignored.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        DialerTabActivity activity = activityRef.get();
        if (activity != null) {
            if (loader.getId() == 1) {
                activity.showCursorResults(cursor);
            } else if (loader.getId() == 0) {
                activity.swapRecentCursor(cursor);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        DialerTabActivity activity = activityRef.get();
        // An unknown id or a collected activity returns null from onCreateLoader.
        CursorLoader loader = null;
        if (activity != null) {
            if (id == 1) {
                loader = new CursorLoader(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                // Creating the contacts loader also sets the contact sync flag on the main
                // activity, but only when that activity has been instantiated.
                if (MainActivity.isInstantiated())
                    MainActivity.getInstance().setContactSync(true);
            } else if (id == 0) {
                loader = new CursorLoader(activity, CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        DialerTabActivity activity = activityRef.get();
        if (activity != null) {
            if (loader.getId() == 1) {
                activity.showCursorResults(null);
            } else if (loader.getId() == 0) {
                activity.swapRecentCursor(null);
            }
        }
    }
}
