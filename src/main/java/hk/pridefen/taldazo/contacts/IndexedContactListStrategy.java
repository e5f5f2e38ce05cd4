package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;

import hk.pridefen.taldazo.ui.view.LetterIndexPanel;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.view.LetterListView;
import hk.pridefen.taldazo.view.LetterSelectedListener;

/**
 * Contact list ordered by sort_key. Touching a letter selects the first row whose key starts with
 * it.
 */
class IndexedContactListStrategy extends ContactListStrategy implements LetterSelectedListener {

	private static final String[] projection = new String[] {
		"_id", "display_name", "lookup", "has_phone_number", "sort_key"
	};
	
	private ListView listView;
	private CursorAdapter adapter;

	private LetterListView letterList;

	private int selectionMode;

    private LetterIndexPanel letterPanel;

	/**
	 * '#' selects the top row. Mode 0 matches the sort_key initial. Mode 1 matches the first
	 * character of a spellchar column, which the cursor must provide.
	 */
	@Override
	public void onLetterSelected(char letter) {
		if(listView.getCount() > 0) {
			if(letter == '#')
				listView.setSelection(0);
			else if (selectionMode == 0 && adapter != null) {
				Cursor cursor = adapter.getCursor();
				if (cursor != null) {
                    letterPanel.showLetter(letter);
					
					// The scan moves the adapter's shared cursor, so its position is read first.
					int orignalPos = cursor.getPosition();
					int keyIndex = cursor.getColumnIndex("sort_key");
					// Nothing is scanned while the cursor sits before the first row.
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
			} else if(selectionMode == 1 && adapter != null) {
				Cursor cursor = adapter.getCursor();
                letterPanel.showLetter(letter);
				int orignalPos = cursor.getPosition();
				int keyIndex = cursor.getColumnIndex("spellchar");
				if(orignalPos >= 0) {
					if (cursor.moveToFirst()) {
						do {
							String keyLetter = cursor.getString(keyIndex);
							// Rows with a null spell key are skipped.
							if (keyLetter != null && keyLetter.charAt(0) == letter) {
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
	
    /**
     * 0 selects sort_key matching and 1 selects spellchar matching. With other values, letters
     * other than '#' do nothing.
     */
    public void setSelectionMode(int mode){
        selectionMode = mode;
    }

    @Override
	public void attach(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
		
		this.letterList = letterListView;
        // Each attach makes a new panel. release hides the one from the latest attach or attachAt.
        this.letterPanel = new LetterIndexPanel(activity);
		if (letterListView != null) {
			letterListView.setOnTouchingLetterChangedListener(this);
		}
	}
	
	@Override
    public void attachAt(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter, int mode) {
        this.listView = listView;
        this.adapter = adapter;
        
        this.letterList = letterListView;
        this.letterPanel = new LetterIndexPanel(activity);
        if (letterListView != null) {
            letterListView.setOnTouchingLetterChangedListener(this);
        }
        setSelectionMode(mode);
    }
	
    @Override
    public void release() {
        this.letterPanel.hide();     
    }

    @Override
	public String[] getProjection() {
		return projection;
	}

	@Override
	public String getSortOrder() {
		// The letter scan stops at the first hit, so this order decides which row a letter
		// selects.
		return "sort_key ASC";
	}

	@Override
	public String getSelection() {
		return "display_name like ?";
	}
	
	@Override
	public String getSearchSelection() {
		// Takes two arguments, one for username and one for phone.
		return "username like ? OR phone like ?";
	}
}
