package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import hk.pridefen.taldazo.view.LetterListView;

/**
 * Used at SDK level 7 and below. It gives one row per number, no letter index, and orders by
 * localized name then number.
 */
class LegacyDataContactListStrategy extends ContactListStrategy {

	private static final String[] projection = new String[] {
		"_id", "contact_id", "display_name", "data1", "lookup"
	};

	@Override
	public void attach(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter) {
		// letterListView must be non-null here.
		letterListView.setVisibility(View.GONE);
	}
	
	@Override
    public void attachAt(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter, int mode) {
        return;
    }

	@Override
	public void release() {
	}

	@Override
	public String[] getProjection() {
		return projection;
	}

	@Override
	public String getSortOrder() {
		return "display_name COLLATE LOCALIZED ASC,data1";
	}

	@Override
	public String getSelection() {
		// Returns null, unlike the other strategies, so no name filter clause is supplied.
		return null;
	}

	@Override
	public String getSearchSelection() {
		return null;
	}

}
