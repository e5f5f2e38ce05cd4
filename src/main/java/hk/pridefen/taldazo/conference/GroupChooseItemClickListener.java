/*
 * Opens a group chat when a list row backed by a database cursor is tapped, passing that row's
 * GROUPID and NAME values to the activity.
 */
package hk.pridefen.taldazo.conference;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class GroupChooseItemClickListener implements AdapterView.OnItemClickListener {
	final GroupChooseActivity activity;

	GroupChooseItemClickListener(GroupChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// Taps on items that are not a Cursor do nothing.
		if (item instanceof Cursor) {
			Cursor cursor = (Cursor) item;
			String groupId = cursor.getString(cursor
					.getColumnIndex("GROUPID"));
			String groupName = cursor.getString(cursor
					.getColumnIndex("NAME"));
			activity.openGroupChat(groupId, groupName);
		}
	}
}
