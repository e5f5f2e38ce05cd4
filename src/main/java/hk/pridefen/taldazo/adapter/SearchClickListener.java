/*
 * Forwards a tap on a search result's call button to the adapter's ContactActionListener as a dial
 * action, using the SearchTag that the adapter attached to that button.
 */
package hk.pridefen.taldazo.adapter;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ContactSearchAdapter2 adapter;
    
    SearchClickListener(ContactSearchAdapter2 adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        SearchTag tag = (SearchTag) v.getTag();
        adapter.callHandler.onDialAction(v, tag.contactId, tag.name, tag.lookupKey);
    }
}
