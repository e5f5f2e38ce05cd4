/*
 * Writes checkbox toggles back into its ContactPickerAdapter's selection map, using the contact id
 * and number that bindView stored as tags on the checkbox.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.CompoundButton;

import hk.pridefen.taldazo.R;

class PickerCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ContactPickerAdapter owner;
	
	PickerCheckListener(ContactPickerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String phone = (String)buttonView.getTag(R.id.phone);
		String contactId = (String)buttonView.getTag(R.id.select_checkbox);
		
		if (isChecked) {
			// An existing entry is kept, so re-checking a selected row does not replace its stored
			// number.
			if (!owner.selected.containsKey(contactId)) {
				owner.selected.put(contactId, phone);
			}
		} else {
			owner.selected.remove(contactId);
		}
	}
}
