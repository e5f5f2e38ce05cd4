/*
 * Binds group rows from a cursor with NAME and MEMBERCOUNT columns, showing the name or a default
 * label followed by the member count in parentheses.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

public class GroupCursorAdapter extends CursorAdapter {

	public GroupCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    int nameIndex = cursor.getColumnIndex("NAME");
	    int countIndex = cursor.getColumnIndex("MEMBERCOUNT");
	    
	    String name = cursor.getString(nameIndex);
	    TextView nameText = (TextView) view.findViewById(R.id.group_name);
	    // A null or empty name falls back to the default group name resource.
	    if (TextUtils.isEmpty(name)) {
	        nameText.setText(R.string.default_group_name);
	    }
	    else {
	        nameText.setText(name);
	    }
	    
	    TextView countText = (TextView) view.findViewById(R.id.group_count);
	    // A member count of 5 is shown as "(5)".
	    countText.setText("(" + cursor.getInt(countIndex) + ")");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.group_list_item, null);
		// The base adapter binds again after newView, so binding has to be repeatable.
		bindView(view, context, cursor);
		return view;
	}
	
}
