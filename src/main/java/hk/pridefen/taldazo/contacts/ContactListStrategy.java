package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;

import hk.pridefen.taldazo.view.LetterListView;

/**
 * Supplies projection, sort order, selections and letter-index handling for contact lists, picked
 * by platform level.
 */
public abstract class ContactListStrategy {

	/**
	 * SDK levels above 7 get sort_key ordering and a letter index. Older levels order by localized
	 * name.
	 */
	public static final ContactListStrategy createContactListStrategy() {
		if(Build.VERSION.SDK_INT > 7)
			return new IndexedContactListStrategy();
		else
			return new LegacyContactListStrategy();
	}
	
    /**
     * Same split for lists built from phone data rows, one row per number.
     */
    public static final ContactListStrategy createDataStrategy() {
        if(Build.VERSION.SDK_INT > 7)
            return new DataSortedContactListStrategy();
        else
            return new LegacyDataContactListStrategy();
	}
	
	public abstract void attach(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter);

    public abstract void attachAt(Activity activity, ListView listView, LetterListView letterListView, CursorAdapter adapter, int mode);
	
	public abstract void release();
	
	public abstract String[] getProjection();
	
	public abstract String getSortOrder();
	
	public abstract String getSelection();

    public abstract String getSearchSelection();
}
