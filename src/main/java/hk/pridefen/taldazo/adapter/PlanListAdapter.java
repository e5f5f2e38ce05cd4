/*
 * Shows MonthlyRechargeCard plans as single-choice rows, each with a month count, a subject and a
 * checkbox. selectedPosition starts at 0, so the first plan shows as checked before any click, and
 * the listener is not told. A row click reads the position from the checkbox tag and records it.
 * It then notifies the OnPlanSelectedListener if one is set and redraws the list so that only the
 * selected row is checked.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.MonthlyRechargeCard;

import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private ArrayList<MonthlyRechargeCard> items;
	private int selectedPosition = 0;
	private OnPlanSelectedListener listener = null;

	public PlanListAdapter(Context context, ArrayList<MonthlyRechargeCard> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * selectedPosition is set before the listener runs. The listener therefore sees the new
	 * selection before the rows redraw.
	 */
	private void selectPosition(int position) {
		selectedPosition = position;
		if (listener != null) {
			listener.onPlanSelected(items.get(position), position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns null when the list is null or the position is at or beyond its size.
	 */
	public MonthlyRechargeCard getItemAt(int position) {
		if (items != null && items.size() > position) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public void setListener(OnPlanSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		PlanViewHolder holder;
		if (v == null) {
			holder = new PlanViewHolder(this);
			v = View.inflate(context, R.layout.item_plan_list, null);
			holder.monthsText = (TextView) v.findViewById(R.id.tv_months);
			holder.nameText = (TextView) v.findViewById(R.id.tv_contact_number);
			holder.checkBox = (CheckBox) v.findViewById(R.id.cb_selected);

			v.setTag(holder);
		} else {
			holder = (PlanViewHolder) v.getTag();
		}

		// Only position 0 gets the top background; every other row, including the last, uses the
		// middle one.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.contact_item_top_selector);
		} else {
			v.setBackgroundResource(R.drawable.contact_item_mid_selector);
		}

		MonthlyRechargeCard item = items.get(position);

		holder.monthsText.setText(item.getDuration() + "个月");
		holder.nameText.setText(item.getSubject());
		// The position is rewritten on every bind, so a recycled row reports its current position
		// when clicked.
		holder.checkBox.setTag(position);
		if (selectedPosition == position) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {

		PlanViewHolder holder = (PlanViewHolder) v.getTag();
		int position = (Integer) holder.checkBox.getTag();
		selectPosition(position);
	}

}
