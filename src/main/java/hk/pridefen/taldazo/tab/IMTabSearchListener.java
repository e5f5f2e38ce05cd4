/*
 * Passes each change of the search text, unchanged, to the IM tab's filterList.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.view.SearchTextListener;

class IMTabSearchListener implements SearchTextListener {
    final IMTabActivity activity;

    IMTabSearchListener(IMTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        activity.filterList(text);
    }
}
