package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.data.CallLogManager;

/**
 * The number is fixed when the runnable is built, so later input edits do not change what is
 * updated.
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
