/*
 * Runnable that clears call logs through CallLogManager, using the activity as context, each time
 * it runs.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.data.CallLogManager;

class DialerContextRunnable implements Runnable {

    final DialerTabActivity activity;

    DialerContextRunnable(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CallLogManager.clearCallLogs(activity);
    }
}
