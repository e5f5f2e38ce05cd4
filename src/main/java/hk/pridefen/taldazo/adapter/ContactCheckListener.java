/*
 * Check-change listener tied to the ContactSelectAdapter that creates it; its callback body is
 * empty, so toggles change no adapter state.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.CompoundButton;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ContactSelectAdapter owner;
	
	ContactCheckListener(ContactSelectAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
