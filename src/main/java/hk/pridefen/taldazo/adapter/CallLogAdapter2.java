/*
 * Binds a list of call records to list rows, one row per record in list order. getView fills each
 * row with the phone number, the record's label, a price line that formatLabel builds from the
 * record's remark, and a direction text, colour and icon chosen by the record's integer type. Row
 * ids come from each record's call log id.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.CallRecord;
import hk.pridefen.taldazo.call.CallType;

import java.util.List;

public class CallLogAdapter2 extends BaseAdapter {
	private final List<CallRecord> records;
	private final Context context;

	public CallLogAdapter2(Context context, List<CallRecord> records) {
		this.context = context;
		this.records = records;
	}

	// The remark has the form "amount:dest"
	private String formatLabel(String str, int calltype) {
		// The remark must be non-null, with a colon and an integer before it, or split, the index
		// below or parseInt throws. For example, "5:X" gives amount 5 and dest X, and "5:" splits
		// into one part because split drops trailing empty strings.
		String[] split = str.split(":");
		String amount = split[0];
		String dest = split[1];
		// Types 1 and 2 build the same strings. A zero or negative amount takes the else branch,
		// where the text gets only dest. Any type not listed returns the remark unchanged.
		switch (calltype) {
		case 1:
			if (Integer.parseInt(amount) > 0) {
				str = context.getString(R.string.format_label_getprefix_normal,
						amount, dest);
			} else {
				str = context.getString(R.string.format_label_use_telcall_round,
						dest);
			}
			break;
		case 2:
			if (Integer.parseInt(amount) > 0) {
				str = context.getString(R.string.format_label_getprefix_normal,
						amount, dest);
			} else {
				str = context.getString(R.string.format_label_use_telcall_round,
						dest);
			}
			break;
		case 3:
			if (Integer.parseInt(amount) > 0) {
				str = context.getString(R.string.format_label_getfirstmin_getback,
						amount, dest);
			} else {
				str = context.getString(R.string.format_label_getfirstfree, dest);
			}
			break;
		case 10:
			if (Integer.parseInt(amount) > 0) {
				str = context.getString(R.string.format_label_requestcallback,
						amount, dest);
			} else {
				str = context.getString(R.string.format_label_getdtmf,
						dest);
			}
			break;
		}

		return str;
	}

	@Override
	public int getCount() {
		return records.size();

	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).getCallLogId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is, so any field not set below keeps the previous
		// record's value. Direction text, colour and icon are set only for types 1, 2, 3 and 10.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_calllog, null);
		}

		CallRecord item = records.get(position);

		TextView calltype = (TextView) convertView
				.findViewById(R.id.listitem_calllog_calltypeText);
		TextView name = (TextView) convertView.findViewById(R.id.calllog_name);
		TextView time = (TextView) convertView.findViewById(R.id.calllog_time);
		String phoneNo = item.getNumber();
		item.getName();
		int type = item.getType();
		// The name view shows the phone number, not the record's name.
		name.setText(phoneNo);
		((TextView) convertView.findViewById(R.id.calllog_label)).setText(item.getLabel());
		TextView priceText = (TextView) convertView
				.findViewById(R.id.priceText);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.listitem_calllog_calltypeimage);

		priceText.setText(formatLabel(item.getRemark(), type));

		// Incoming rows start with the incoming icon, and only a SIPCALL state swaps it. A state
		// matching none of the four listed values is shown as missed, and all incoming rows share
		// the green colour.
		if (type == 2) {
			image.setImageResource(R.drawable.retell_in);
			if (item.getState() == CallType.TELCALL) {
				calltype.setText(R.string.call_in_tel);
			} else if (item.getState() == CallType.SIPCALL) {
				calltype.setText(R.string.call_in_call);
				image.setImageResource(R.drawable.internetcall_in);
			} else if (item.getState() == CallType.CALLBACK) {
				calltype.setText(R.string.call_in_callback);

			} else if (item.getState() == CallType.EMPTY) {
				calltype.setText("");
			} else {
				calltype.setText(R.string.call_missed);
			}
			calltype.setTextColor(Color.rgb(95, 189, 75));

		} else if (type == 1) {
			calltype.setText(R.string.call_out);
			calltype.setTextColor(Color.rgb(11, 158, 255));
			image.setImageResource(R.drawable.retell_out);
		}else if(type == 3 || type == 10) {
			calltype.setText(R.string.call_missed_out);
			calltype.setTextColor(Color.RED);
			image.setImageResource(R.drawable.missedgoback);			
		}


		return convertView;
	}
}
