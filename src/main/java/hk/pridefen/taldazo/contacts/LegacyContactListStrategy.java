package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import hk.pridefen.taldazo.view.LetterListView;

/**
 * Used at SDK level 7 and below, where there is no sort_key. The letter index is hidden and rows
 * sort by localized name.
 */
class LegacyContactListStrategy extends ContactListStrategy {

	private static final String[] projection = new String[] {
		"_id", "display_name", "lookup", "has_phone_number"
	};

	@Override
	public void attach(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter) {
		// letterListView must be non-null here.
		letterListView.setVisibility(View.GONE);
	}
	
	@Override
    public void attachAt(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter, int mode) {
    	// Neither hides the letter view nor registers a listener.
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
		return "display_name COLLATE LOCALIZED ASC";
	}

	@Override
	public String getSelection() {
		return "display_name  like ?";
	}
	
	@Override
	public String getSearchSelection() {
		return "username  like ?";
	}

}
