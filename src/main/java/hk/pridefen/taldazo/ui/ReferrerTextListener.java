/*
 * Restarts the referrer contact search with each new search text, passing the text unchanged to
 * the activity.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.view.SearchTextListener;

class ReferrerTextListener implements SearchTextListener {
    final SetupReferrerActivity activity;

    ReferrerTextListener(SetupReferrerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String newText) {
        activity.restartSearch(newText);
    }
}
