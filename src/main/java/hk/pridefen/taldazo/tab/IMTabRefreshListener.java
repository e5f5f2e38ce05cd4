/*
 * Handles a click from the search callback by calling the IM tab's openMessages.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.view.ContactSearchCallback;

class IMTabRefreshListener implements ContactSearchCallback {
    final IMTabActivity activity;

    IMTabRefreshListener(IMTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchClicked() {
        activity.openMessages();
    }
}
