/*
 * Holds one search row's views. ContactSearchAdapter.getView fills it when inflating, stores it as
 * the row tag, and reuses it on recycling.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactSearchViewHolder {
	final ContactSearchAdapter owner;

	public ContactSearchViewHolder(ContactSearchAdapter owner) {
		this.owner = owner;
	}

	public TextView nameText;
	public TextView numberText;
	public TextView labelText;
	public LinearLayout container;
}
