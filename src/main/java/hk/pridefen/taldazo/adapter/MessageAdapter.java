/*
 * Shows message rows with their timestamp and content text from a cursor. While a row is bound, a
 * null readtime column sends that message's _id to MessageManager to be marked as read.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.MessageManager;

public class MessageAdapter extends CursorAdapter {

	public MessageAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int timeIndex = cursor.getColumnIndex("time_stamp");
		int contentIndex = cursor.getColumnIndex("content");
		int readTimeIndex = cursor.getColumnIndex("readtime");
		
		TextView time = (TextView)view.findViewById(R.id.time);
		TextView content = (TextView)view.findViewById(R.id.content);
		String ts = cursor.getString(timeIndex);
		String ctx = cursor.getString(contentIndex);
		time.setText(ts);
		content.setText(ctx);
		
		// The cursor itself is not updated, so binding the same row again before the cursor is
		// reloaded requests the mark a second time.
		if (cursor.isNull(readTimeIndex)) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			MessageManager.markReadInBackground(context, id);
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.message_item, null);
        bindView(v, context, cursor);
        return v;
	}
	

}
