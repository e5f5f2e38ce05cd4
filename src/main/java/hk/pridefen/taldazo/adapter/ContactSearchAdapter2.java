/*
 * Binds contact search results from a Contacts provider cursor. Each row shows the display name, a
 * marker when its lookup key is in the caller's selected list, a photo loaded by contact id, and a
 * call button whose SearchTag is read by SearchClickListener to request a dial. When the cursor
 * has a primary sort key column, a letter header marks each change of initial, found by comparing
 * this row with the one before it. convertToString supplies the text for a picked row, taken from
 * the sort key or otherwise from the display name.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.call.ContactActionListener;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;

public class ContactSearchAdapter2 extends CursorAdapter {
    
    /**
     * Package-visible because SearchClickListener calls onDialAction on it.
     */
    final ContactActionListener callHandler;
    
    private final Context context;
    
    private View.OnClickListener clickListener = new SearchClickListener(this);
    
    /**
     * Lookup keys the caller counts as selected. The list is kept by reference and checked on
     * every bind, so changes to it show when rows are bound again.
     */
    private final List<String> selectedLookups;

	@SuppressWarnings("deprecation")
	public ContactSearchAdapter2(Context context, Cursor cursor, ContactActionListener handler, List<String> lookups) {
		super(context, cursor);
		this.callHandler = handler;
		this.context = context;
		this.selectedLookups = lookups;
	}
	
    @Override
	public void bindView(View view, Context context, Cursor cursor) {
	    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
	    int nameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	    int sortColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
	    int lookupColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
	    
	    String name = cursor.getString(nameColumnIndex);
	    int contactId = cursor.getInt(idIndex);
	    String lookupKey = cursor.getString(lookupColumnIndex);
	    
	    LinearLayout letterBar = (LinearLayout) view.findViewById(R.id.contact_letter_bar);
	    TextView label = (TextView) view.findViewById(R.id.contact_name);
	    label.setText(name);
	    
	    // A row whose lookup key is selected gets the selected drawable at the end of the name.
	    // Other rows have their drawables cleared, because a recycled row may still carry the
	    // marker.
	    if (selectedLookups.contains(lookupKey)) {
	    	label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.suffix_selected, 0);
	    }
	    else {
	    	label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	    }
	    
	    ImageView avatar = (ImageView) view.findViewById(R.id.contact_photo);
	    ImageLoaderHelper.displayContactPhotoById(context, avatar, contactId);
	    
	    ImageView btnCall = (ImageView) view.findViewById(R.id.btn_call);
	    // The tag is reused on recycled rows and updated in place, so a tap reads the contact that
	    // is shown now.
	    SearchTag tag = (SearchTag) btnCall.getTag();
	    if (tag == null)  {
	        tag = new SearchTag(this, contactId, name, lookupKey);
	    }
	    else {
	        tag.update(contactId, name, lookupKey);
	    }
	    
        // Here the button is wired on every bind, with no clickable switch.
        btnCall.setTag(tag);
        btnCall.setOnClickListener(clickListener);
        
        // The sort key column is optional. Without it the letter header is always hidden.
        if (sortColumnIndex >= 0) {
    	    // The initial comes from ContactQueries.getInitialAt on the sort key. The same call on
    	    // the previous row decides the header, so with initials A, A, B only the first and
    	    // third rows show it.
    	    String firstChar = ContactQueries.getInitialAt(cursor, sortColumnIndex);
            TextView letterLabel = (TextView) view.findViewById(R.id.contact_letter);
            
            letterLabel.setText(firstChar);
            
            String previousFirstChar = null;
            
            if (!cursor.isFirst()) {
                // Stepping back changes the shared cursor position, so the next line has to return
                // it to this row.
                cursor.moveToPrevious();
                previousFirstChar = ContactQueries.getInitialAt(cursor, sortColumnIndex);
                cursor.moveToNext();    // move cursor back to current position
            }
            
            if (previousFirstChar != null && firstChar.equals(previousFirstChar))
                letterBar.setVisibility(View.GONE);
            else
                letterBar.setVisibility(View.VISIBLE);
        }
        else {
            letterBar.setVisibility(View.GONE);
        }
	}
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the text for a picked row. A null cursor gives an empty string. Otherwise the
		// sort key is used when that column exists, and the primary display name is used when it
		// does not.
		String value = "";
		if (cursor == null) {
			value = "";
		}
		else {
			int index = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
			if (index >= 0)
    			value = cursor.getString(index);
    		else {
    			index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
    			value = cursor.getString(index);
    		}
		}
		return value;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.contact_list_item, null);
		// Binding here means a new row is bound twice, since the base adapter binds it again after
		// newView.
		this.bindView(view, context, cursor);
		return view;
	}
}
