/*
 * Forwards a row click to the adapter's contact-select callback, passing the clicked view's tag as
 * the lookup string.
 */
package hk.pridefen.taldazo.adapter;

import android.view.View;

class ContactClickListener2 implements View.OnClickListener {
	final ContactCursorAdapter2 adapter;

	ContactClickListener2(ContactCursorAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		String lookup = (String)v.getTag();
		adapter.contactSelectListener.onResult(lookup);
	}
}
