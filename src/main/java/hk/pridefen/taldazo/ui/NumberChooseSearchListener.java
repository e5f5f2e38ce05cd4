/*
 * Passes each change to the search text on the number-choose screen, unchanged, to the activity's
 * reloadWithFilter.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.view.SearchTextListener;

class NumberChooseSearchListener implements SearchTextListener {

    final TaldazoNumberChooseActivity activity;

    NumberChooseSearchListener(final TaldazoNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        this.activity.reloadWithFilter(text);
    }

}
