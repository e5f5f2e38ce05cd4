package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;

import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.view.LetterListView;
import hk.pridefen.taldazo.view.LetterSelectedListener;

/**
 * One row per phone data entry, ordered by sort_key. The letter index always matches on sort_key
 * initials.
 */
class DataSortedContactListStrategy extends ContactListStrategy implements LetterSelectedListener {

	private static final String[] projection = new String[] {
		"_id", "contact_id", "display_name", "data1", "lookup", "sort_key"
	};
	
	private ListView listView;
	private CursorAdapter adapter;

	private LetterListView letterList;
	
	private int selectionMode;

	/**
	 * '#' selects the top row. Any other letter selects the first row whose sort_key initial
	 * equals it, or leaves the list as it is.
	 */
	@Override
	public void onLetterSelected(char letter) {
		if(listView.getCount() > 0) {
			if(letter == '#') {
				listView.setSelection(0);
			} else {
				if(adapter != null ) {
					Cursor cursor = adapter.getCursor();
					if(cursor != null ){
						// The adapter's cursor is shared, so its position is saved before the
						// scan.
						int orignalPos = cursor.getPosition();
						int keyIndex = cursor.getColumnIndex("sort_key");
						if(orignalPos >= 0) {
							if (cursor.moveToFirst()) {
								do {
									char keyLetter = ContactQueries.getInitialChar(cursor, keyIndex);
									if (keyLetter == letter) {
										int pos = cursor.getPosition();
										listView.setSelection(pos + listView.getHeaderViewsCount());
										break;
									}
								} while (cursor.moveToNext());
							}
							cursor.moveToPosition(orignalPos);
						}
					}
				}
			}
		}
	}
	

    public void setSelectionMode(int mode){
        selectionMode = mode;
    }
    
	@Override
	public void attach(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
		
		this.letterList = letterListView;
		
		if(letterListView != null )
			letterListView.setOnTouchingLetterChangedListener(this);
	}
	
	@Override
    public void attachAt(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter, int mode) {
        this.listView = listView;
        this.adapter = adapter;
        
        this.letterList = letterListView;
        
        if(letterListView != null )
            letterListView.setOnTouchingLetterChangedListener(this);
        setSelectionMode(mode);
    }
	
	/**
	 * No letter panel is created here, so there is nothing to hide.
	 */
	@Override
	public void release() {
	}

	@Override
	public String[] getProjection() {
		return projection;
	}

	@Override
	public String getSortOrder() {
		// Rows with equal sort_key are ordered by number.
		return "sort_key ASC,data1";
	}

	@Override
	public String getSelection() {
		return "display_name  like ?";
	}

	@Override
	public String getSearchSelection() {
		// Takes one argument, unlike the indexed strategy.
		return "username  like ?";
	}
}
