/*
 * Binds call-log cursor rows to item_call_list views: caller name, number, a day-relative time, a
 * duration caption and a direction icon. Names come from the row's cached-name column or from
 * contactNames, a number-to-name map. swapCursor fills that map from each new cursor and bindView
 * adds to it. ContactNameLookupTask completes it in the background and then calls
 * notifyDataSetChanged so rows rebind. Each row's ll_container gets a String[]{number, name} tag,
 * which CallLogClickListener reads to open contact details. A static listener list, shared by
 * every instance, lets callers broadcast a picked name and number.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogAdapter extends CursorAdapter {

	final Context context;

	/**
	 * formatDate uses these for today, yesterday and other days of the current year; older dates
	 * go to DateUtils.formatFullDate.
	 */
	private static final SimpleDateFormat todayFormat = new SimpleDateFormat("今天 HH:mm");
	private static final SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm");
	private static final SimpleDateFormat thisYearFormat = new SimpleDateFormat("M月d日 HH:mm");
	/**
	 * Being static, registrations are shared by all adapter instances and stay until
	 * removeListener is called.
	 */
	public static final List<PickListener> listeners = new ArrayList<PickListener>();
	private final NameCache contactHelper;
	/**
	 * Keyed by number; a later put for the same number overwrites the earlier name.
	 */
	final Map<String, String> contactNames = new HashMap<String, String>();
	private OnClickListener clickListener = new CallLogClickListener(this);

	public CallLogAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		contactHelper = new NameCache(context);
	}

	/**
	 * Splits timeStr on ':' into hour then minute. An hour that parses above zero picks the
	 * hour-and-minute string, otherwise the minute-only one; for timeStr "01:05" the hm variant
	 * gets 01 and 05. Type 10 uses the outgoing strings, and any other type returns timeStr
	 * unchanged.
	 */
	private String formatDuration(String timeStr, int type) {
		String r = timeStr;

		String[] timeSegs = r.split(":");
		String hour = timeSegs[0];
		String minute = timeSegs[1];
		switch (type) {
		case CallLog.Calls.INCOMING_TYPE: {
			if (Integer.parseInt(hour) > 0) {
				r = context.getString(R.string.call_log_format_in_hm, hour, minute);
			} else {
				r = context.getString(R.string.call_log_format_in_m, minute);
			}
			break;
		}
		case CallLog.Calls.OUTGOING_TYPE: {
			if (Integer.parseInt(hour) > 0) {
				r = context.getString(R.string.call_log_format_out_hm, hour, minute);
			} else {
				r = context.getString(R.string.call_log_format_out_m, minute);
			}
			break;
		}
		case CallLog.Calls.MISSED_TYPE: {
			if (Integer.parseInt(hour) > 0) {
				r = context.getString(R.string.call_log_format_miss_hm, hour, minute);
			} else {
				r = context.getString(R.string.call_log_format_miss_m, minute);
			}
			break;
		}
		case 10: {
			if (Integer.parseInt(hour) > 0) {
				r = context.getString(R.string.call_log_format_out_hm, hour, minute);
			} else {
				r = context.getString(R.string.call_log_format_out_m, minute);
			}
			break;
		}

		}

		return r;
	}

	/**
	 * Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, hence the
	 * +1900 and the direct month comparison.
	 */
	private String formatDate(Date date) {

		Calendar now = Calendar.getInstance();
		// Calendar.add rolls across month and year edges. On 1 January, yesterday becomes 31
		// December of the previous year, so such a call still reads as yesterday rather than
		// falling to the full-date format.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		if (now.get(Calendar.YEAR) == date.getYear() + 1900 && now.get(Calendar.MONTH) == date.getMonth()
				&& now.get(Calendar.DATE) == date.getDate()) {
			return todayFormat.format(date);
		} else if (yesterday.get(Calendar.YEAR) == date.getYear() + 1900 && yesterday.get(Calendar.MONTH) == date.getMonth()
				&& yesterday.get(Calendar.DATE) == date.getDate()) {
			return yesterdayFormat.format(date);
		} else if (now.get(Calendar.YEAR) == date.getYear() + 1900) {
			return thisYearFormat.format(date);
		}

		return DateUtils.formatFullDate(date);
	}

	public static void addListener(PickListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(PickListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls each registered listener in registration order.
	 */
	public static void notifyListeners(String name, String number) {
		for (PickListener listener : listeners) {
			listener.onPicked(name, number);
		}
	}

	public void putContactName(String name, String number) {
		contactNames.put(number, name);
	}

	@Override
	public void bindView(View v, Context context, Cursor cs) {
		int nameIdx = cs.getColumnIndex(CallLog.Calls.CACHED_NAME);
		int numberIdx = cs.getColumnIndex(CallLog.Calls.NUMBER);
		int dateIdx = cs.getColumnIndex(CallLog.Calls.DATE);
		int durationIdx = cs.getColumnIndex(CallLog.Calls.DURATION);
		int typeIdx = cs.getColumnIndex(CallLog.Calls.TYPE);
		int numbertypeIdx = cs.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
		int numberlabelIdx = cs.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);

		String name = cs.getString(nameIdx);
		String number = cs.getString(numberIdx);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_callname);
		TextView tv_number = (TextView) v.findViewById(R.id.tv_callnumber);
		TextView tv_numberLabel = (TextView) v.findViewById(R.id.tv_contact);
		Date date = new Date(cs.getLong(dateIdx));
		// The duration column is in seconds. It is scaled to milliseconds so that a Date can be
		// built from it for hour-minute formatting.
		long duration = 1000 * cs.getLong(durationIdx);
		int type = cs.getInt(typeIdx);
		// Empty numbers and the values "-1" and "-2" show the voicemail title, and no lookup is
		// started for them.
		if (!TextUtils.isEmpty(number) && !number.equals("-1") && !number.equals("-2")) {
			// A name from the cursor refreshes the cache. A missing name falls back to the cached
			// one, if there is one.
			if (TextUtils.isEmpty(name)) {
				name = contactNames.get(number);

			} else {
				contactNames.put(number, name);
			}
			// With no name yet, the number fills the name slot and a background lookup starts.
			// Each such bind starts a task, but the task skips numbers already in the cache.
			if (TextUtils.isEmpty(name)) {
				tv_name.setText(number);
				tv_number.setText("");
				ContactNameLookupTask lookupTask = new ContactNameLookupTask(this, context, number);
				lookupTask.execute();
				
			} else {
				tv_name.setText(name);
				tv_number.setText(number);
			}
			tv_numberLabel.setText(contactHelper.getName(number));
		} else {
			tv_name.setText(R.string.voicemail_title);
			tv_number.setText("");
			tv_numberLabel.setText("");
		}

		Date date_dur = new Date(duration);
		String timeStr = DateUtils.formatHourMinute(date_dur);
		TextView tv_calltime = (TextView) v.findViewById(R.id.tv_calltime);
		tv_calltime.setText(formatDate(date));
		TextView tv_duration = (TextView) v.findViewById(R.id.tv_duration);
		ImageView iv_callIcon = (ImageView) v.findViewById(R.id.iv_callicon);
		tv_duration.setText(formatDuration(timeStr, type));
		if (type == CallLog.Calls.OUTGOING_TYPE) {
			iv_callIcon.setImageResource(R.drawable.call_out);
		} else if (type == CallLog.Calls.INCOMING_TYPE) {
			iv_callIcon.setImageResource(R.drawable.call_in);
		} else if (type == CallLog.Calls.MISSED_TYPE || type == 10) {
			iv_callIcon.setImageResource(R.drawable.call_missed);
		}

		View callButton = v.findViewById(R.id.ll_container);
		// When a tag array is present it is updated in place. CallLogClickListener reads it at
		// click time, so it must hold this row's number and name.
		if (callButton.getTag() != null && callButton.getTag() instanceof String[]) {
			String[] vals = (String[]) callButton.getTag();
			vals[0] = number;
			vals[1] = name;
		} else {
			callButton.setTag(new String[] { number, name });
		}
		LayoutParams params = callButton.getLayoutParams();
		// A view that is not yet laid out has height 0, so the container falls back to 45dp.
		int height = v.getHeight();
		if (height == 0) {
			height = MessageHelper.dipToPx(this.context, 45);
		}
		params.height = height;
		callButton.setLayoutParams(params);
		callButton.setOnClickListener(clickListener);

		// Numbers starting with "00000" hide the number line and the call container and replace
		// the duration and the icon. The else branch restores visibility on recycled views.
		if (!TextUtils.isEmpty(number) && number.startsWith("00000")) {
			tv_number.setVisibility(View.GONE);
			tv_duration.setText(R.string.tv_mix);
			callButton.setVisibility(View.GONE);
			iv_callIcon.setImageResource(R.drawable.service_mix_icon);
		} else {
			tv_number.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {

		return View.inflate(context, R.layout.item_call_list, null);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Scans every row first and caches non-empty cached names by number. It then restores the
	 * cursor's original position before passing the cursor on.
	 */
	@Override
	public Cursor swapCursor(Cursor c) {
		if (c != null) {
			int curPos = c.getPosition();
			if (c.moveToFirst()) {
				int nameIdx = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numberIdx = c.getColumnIndex(CallLog.Calls.NUMBER);

				while (!c.isAfterLast()) {
					String name = c.getString(nameIdx);
					String number = c.getString(numberIdx);
					if (!TextUtils.isEmpty(name)) {
						contactNames.put(number, name);
					}
					c.moveToNext();
				}
			}
			c.moveToPosition(curPos);
		}
		return super.swapCursor(c);
	}
}
