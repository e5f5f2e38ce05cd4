/*
 * Lists one row per item, each labelled with the dial-coupon text and its 1-based position;
 * getItem returns the item strings, but the rows never display them.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

class CouponNumberAdapter extends BaseAdapter {

	private final Context context;

	private final String[] items;

	public CouponNumberAdapter(final Context context, final String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(final int position) {
		return items[position];
	}

	@Override
	public long getItemId(final int position) {
		// Ids equal positions, so they do not stay with an item if the array changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			View inflater = View.inflate(context, R.layout.coupon_assignee, null);
			convertView = inflater;
		}
		TextView assigneeTextView = (TextView)convertView.findViewById(R.id.couponAssigneTxt);
		// Position 0 shows as "<label> (1)" and position 2 as "<label> (3)".
		String txt = String.format("%1$s (%2$d)", context.getString(R.string.label_dial_coupon), position + 1);
		assigneeTextView.setText(txt);

		return convertView;
	}

}
