/*
 * Forwards a tap on a contact row's call button to the adapter's ContactActionListener as a
 * message action, using the ContactTag that the adapter attached to that button.
 */
package hk.pridefen.taldazo.adapter;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
    final ContactCursorAdapter adapter;
    
    ContactClickListener(ContactCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ContactTag tag = (ContactTag) v.getTag();
        adapter.callHandler.onMessageAction(v, tag.contactId, tag.name, tag.lookupKey);
    }
}
