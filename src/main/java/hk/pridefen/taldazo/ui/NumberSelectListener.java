/*
 * Passes each text change from a SearchTextListener unchanged to the chooser activity's
 * startSearch.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.view.SearchTextListener;

class NumberSelectListener implements SearchTextListener {
    final ContactNumberChooseActivity activity;

    NumberSelectListener(ContactNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        this.activity.startSearch(text);
    }
}
