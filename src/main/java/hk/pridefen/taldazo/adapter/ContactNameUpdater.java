/*
 * A Runnable that looks up the name for its stored number through ContactQueries.getContactName.
 * It writes a non-empty result into the given TextView and leaves the view unchanged otherwise.
 */
package hk.pridefen.taldazo.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import hk.pridefen.taldazo.contacts.ContactQueries;

class ContactNameUpdater implements Runnable {

	final CallLogAdapter owner;
	final String number;
	final TextView nameView;

	ContactNameUpdater(CallLogAdapter owner, String number, TextView view) {
		this.owner = owner;
		this.number = number;
		nameView = view;
	}

	@Override
	public void run() {
		String name = ContactQueries.getContactName(owner.context, number);
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
		}
	}

}
