/*
 * Asks CallLogManager to update stored contact names for the detail screen's current contact id,
 * on whatever thread runs this runnable.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.data.CallLogManager;

class RefreshRunnable implements Runnable {

    RefreshRunnable(ContactDetailActivity contactDetailActivity) {
        activity = contactDetailActivity;
    }

    final ContactDetailActivity activity;

    @Override
    public void run() {
        CallLogManager.updateContactNames(activity, activity.contactId);
    }
}
