package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.CallRecord2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists search results and highlights the part that matches the current filter.
 */
public class ContactSearchAdapter extends BaseAdapter {

	final Context context;
	private LayoutInflater inflater;
	private final List<CallRecord2> items;
	private OnClickListener clickListener;
	private String filter;

	public ContactSearchAdapter(Context context, List<CallRecord2> items) {
		clickListener = new ContactSearchClickListener(this);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Keeps its own copy so that updateData can clear and refill it without changing the
		// caller's list.
		this.items = new ArrayList<CallRecord2>(items);
	}

	public CallRecord2 getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Replaces all rows and the filter together. A null list leaves the adapter empty.
	 */
	public void updateData(List<CallRecord2> items, String f) {
		this.filter = f;
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		super.notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ContactSearchViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_contactsearch, parent, false);
			holder = new ContactSearchViewHolder(this);
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.numberText = (TextView) view.findViewById(R.id.tv_number);
			holder.labelText = (TextView) view.findViewById(R.id.tv_tag);
			holder.container = (LinearLayout) view.findViewById(R.id.search_item_container);
		} else {
			holder = (ContactSearchViewHolder) view.getTag();
		}
		CallRecord2 item = items.get(position);
		String number = item.getCallDate();
		String name = item.getPhone();
		// The container's tag carries the number and name for ContactSearchClickListener. On a
		// recycled row the existing array is overwritten in place.
		if (holder.container.getTag() != null && holder.container.getTag() instanceof String[]) {
			String[] vals = (String[]) holder.container.getTag();
			vals[0] = number;
			vals[1] = name;
		} else {
			holder.container.setTag(new String[] { number, name });
		}
		LayoutParams params = holder.container.getLayoutParams();
		// A view that has not been laid out yet reports a height of 0, so 45 dp is used instead.
		int height = view.getHeight();
		if (height == 0) {
			height = MessageHelper.dipToPx(context, 45);
		}
		params.height = height;
		holder.container.setLayoutParams(params);
		holder.container.setOnClickListener(clickListener);

		holder.nameText.setText(name);
		item.getDate().toCharArray();
		// There are three modes. With no filter the number (getCallDate) is shown plain. When the
		// item is enabled (its number matched), every occurrence of the filter in the number is
		// coloured. Otherwise getDate's key is shown with its first filter.length() characters
		// coloured, and the number moves to the label.
		if (TextUtils.isEmpty(filter)) {
			holder.numberText.setText(number);
			holder.labelText.setVisibility(View.GONE);
		} else if (item.isEnabled()) {
			holder.numberText
					.setText(Html.fromHtml(number.replace(filter, "<font color='#0091ff'>" + filter + "</font>")));
			holder.labelText.setVisibility(View.GONE);
		} else {
			String s1 = items.get(position).getDate();
			// Requires getDate's key to be at least as long as the filter. For example, key "abcd"
			// with filter "ab" shows a blue "ab" followed by "cd".
			String first = s1.substring(0, filter.length());
			String last = s1.substring(filter.length(), s1.length());
			holder.numberText.setText(Html.fromHtml("<font color='#0091ff'>" + first + "</font>" + last));
			holder.labelText.setText(number);
			holder.labelText.setVisibility(View.VISIBLE);
		}

		// The holder is set as the tag on every bind; the recycled-view branch above reads it
		// back.
		view.setTag(holder);
		return view;
	}

}
