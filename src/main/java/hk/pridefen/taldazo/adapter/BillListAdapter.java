/*
 * Shows a list of RechargeCard items in item_contactlist rows, with a top, middle or bottom
 * background chosen by position. The first line shows the price. The second line shows the brief,
 * or the subject when the brief is empty.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.RechargeCard;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
	private Context context;
	private List<RechargeCard> items;

	public BillListAdapter(Context context, List<RechargeCard> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		RechargeCard item = items.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		if (v == null) {
			v = View.inflate(context, R.layout.item_contactlist, null);
		}

		// Position 0 is checked first, so a list with one item gets the top background.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.contact_item_top_selector);
		} else if (position == items.size() - 1) {
			v.setBackgroundResource(R.drawable.contact_item_bottom_selector);
		} else {
			v.setBackgroundResource(R.drawable.contact_item_mid_selector);

		}

		TextView tvName = (TextView) v.findViewById(R.id.tv_contact_name);
		TextView tvNumber = (TextView) v.findViewById(R.id.tv_contact_number);

		RechargeCard bill = items.get(position);
		// A typeId of -1 shows the price as it is. Any other typeId removes every ".00" and
		// appends 元, so "50.00" becomes "50元".
		if (bill.getTypeId() == -1) {
			tvName.setText(bill.getPrice());
		} else {
			tvName.setText(bill.getPrice().replace(".00", "") + "元");
		}

		if (TextUtils.isEmpty(bill.getBrief())) {
			tvNumber.setText(bill.getSubject());
		} else {
			tvNumber.setText(bill.getBrief());
		}

		return v;
	}
}
