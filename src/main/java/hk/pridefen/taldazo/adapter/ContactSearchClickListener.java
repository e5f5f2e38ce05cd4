/*
 * Handles clicks on search-result containers using the String[]{number, name} tag set in
 * ContactSearchAdapter.getView, where the number is the item's getCallDate value. Empty, "-1" and
 * "-2" numbers are ignored. Any other number starts ContactDetailActivity with the number and
 * detail type 2, plus the name when it is non-empty.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import hk.pridefen.taldazo.ui.ContactDetailActivity;

class ContactSearchClickListener implements OnClickListener {

	final ContactSearchAdapter adapter;

	ContactSearchClickListener(ContactSearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof String[]) {
			String[] vals = (String[]) v.getTag();
			String number = vals[0];
			if (TextUtils.isEmpty(number) || number.equals("-1") || number.equals("-2")) {
			} else {
				Intent i = new Intent(adapter.context, ContactDetailActivity.class);
				if (!TextUtils.isEmpty(vals[1])) {
					i.putExtra("cloudconstant_name", vals[1]);
				}
				i.putExtra("cloudconstant_number", number);
				i.putExtra("contact_detail_type", 2);
				adapter.context.startActivity(i);
			}
		}
	}

}
