package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.data.CallLogManager;

/**
 * Deletes one call-log row. Its id is fixed when the runnable is built, so a later move of the
 * list's cursor does not change which row is deleted.
 */
class DialerNumberLookupRunnable implements Runnable {

    final DialerTabActivity activity;
    final String number;

    DialerNumberLookupRunnable(DialerTabActivity activity,
                               String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void run() {
        CallLogManager.deleteCallLog(activity, number);
    }
}
