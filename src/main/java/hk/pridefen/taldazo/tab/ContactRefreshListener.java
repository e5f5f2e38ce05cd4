/*
 * Search callback that forwards each search click to the activity's openMessages method.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.view.ContactSearchCallback;

class ContactRefreshListener implements ContactSearchCallback {

    final ContactTabActivity activity;

    ContactRefreshListener(ContactTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchClicked() {
        activity.openMessages();
    }
}
