/*
 * Forwards each search-box text change to the contact tab, which restarts its loaders with the new
 * filter text.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.view.SearchTextListener;

class ContactTabSearchListener implements SearchTextListener {
    final ContactTabActivity activity;
    
    ContactTabSearchListener(ContactTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(String text) {
        activity.restartLoaders(text);
    }
}
