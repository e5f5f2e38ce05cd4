/*
 * Supplies the contact search callback for TaldazoNumberChooseActivity; onSearchClicked performs
 * no action, so a search click changes nothing on this screen.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.view.ContactSearchCallback;

class NumberChooseCallback implements ContactSearchCallback {

    final TaldazoNumberChooseActivity activity;

    NumberChooseCallback(final TaldazoNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchClicked() {
    }

}
