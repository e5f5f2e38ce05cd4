/*
 * Caches a plan row's views; PlanListAdapter keeps it in the row tag.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PlanViewHolder {

	final PlanListAdapter parent;

	PlanViewHolder(PlanListAdapter parent) {
		this.parent = parent;
	}

	TextView monthsText;
	TextView nameText;
	CheckBox checkBox;
}
