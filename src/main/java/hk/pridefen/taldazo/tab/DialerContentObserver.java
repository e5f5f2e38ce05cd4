/*
 * Content observer that restarts both of the activity's loaders on every change notification, so
 * fresh cursors reach the loader callbacks.
 */
package hk.pridefen.taldazo.tab;

import android.database.ContentObserver;
import android.os.Handler;

class DialerContentObserver extends ContentObserver {

    final DialerTabActivity activity;

    DialerContentObserver(DialerTabActivity activity,
                          Handler h) {
        // The handler given here decides which thread onChange runs on.
        super(h);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 0: call log loader, 1: contact loader
        activity.getSupportLoaderManager().restartLoader(
                0, null, activity.loaderCallbacks);
        activity.getSupportLoaderManager().restartLoader(
                1, null, activity.loaderCallbacks);
    }
}
