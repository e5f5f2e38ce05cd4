/*
 * Looks up a contact name for one phone number off the main thread through
 * ContactQueries.findContactByPhoneNumber. Back on the main thread, it stores any found name in
 * the adapter's contactNames and calls notifyDataSetChanged, so rows rebind with the name.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;

class ContactNameLookupTask extends AsyncTask<Void, Void, String> {

	final CallLogAdapter adapter;
	private Context context;
	private String phoneNumber;

	public ContactNameLookupTask(CallLogAdapter adapter, Context context, String phoneNumber) {
		this.adapter = adapter;
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	protected String lookupName(Void... voids) {
		String name = null;
		// Numbers already in the cache are skipped. A null contact, an empty username or any
		// exception all yield null.
		if (!adapter.contactNames.containsKey(phoneNumber)) {
			try {
				ContactInfo searchContact = ContactQueries.findContactByPhoneNumber(context, phoneNumber);
				if(searchContact != null){
					name = searchContact.getUsername();
					if(!TextUtils.isEmpty(name)){
						return name;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A null result leaves both the cache and the list unchanged, so the row keeps showing the
	 * number.
	 */
	protected void onNameFound(String name) {
		if (name != null) {
			adapter.contactNames.put(phoneNumber, name);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String doInBackground(Void... voids) {
		return lookupName(voids);
	}

	@Override
	protected void onPostExecute(String name) {
		onNameFound(name);
	}
}
