/*
 * Shows phone contacts from a cursor as checkable rows and keeps the chosen ones in a map from
 * contact id to digits-only number. bindView fills each row, ticks its checkbox from the map and
 * hands toggles to a PickerCheckListener, which writes back into the same map. fillSelection and
 * clearSelection rebuild or empty the map and then refresh the list, and getSelection exposes a
 * read-only view of it. A row shows a heading only where its sort-key initial differs from the
 * previous row's.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.network.ContactQueries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactPickerAdapter extends CursorAdapter {

	/**
	 * Insertion-ordered and synchronized; PickerCheckListener reads and writes it directly through
	 * the owner reference.
	 */
	final Map<String, String> selected = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	
	private CompoundButton.OnCheckedChangeListener checkListener = new PickerCheckListener(this);
	
    public ContactPickerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * The map is cleared first, so a contact id that appears twice in the cursor keeps the last
     * number read. The walk covers every row, and the original position is restored afterwards so
     * later bindings read the rows they expect. If the cursor has not been positioned yet
     * (position -1), the map is only cleared before the refresh.
     */
    public void fillSelection() {
    	selected.clear();
    	Cursor cursor = getCursor();
    	if (cursor != null) {
    		int oldPos = cursor.getPosition();
    		if (oldPos >= 0) {
    			cursor.moveToFirst();
    			int phoneIndex = cursor.getColumnIndex(Phone.NUMBER);
    			int idIndex = cursor.getColumnIndex(Contacts._ID);
    			String phone;
    			String contactId;
    			while (!cursor.isAfterLast()) {
    				phone = cursor.getString(phoneIndex);
    				phone = ContactQueries.normalizeDigitsOnly(phone);
    				contactId = cursor.getString(idIndex);
    				selected.put(contactId, phone);
    				cursor.moveToNext();
    			}
    			cursor.moveToPosition(oldPos);
    		}
    		notifyDataSetChanged();
    	}
    	
    }

    /**
     * Notifies only when something was selected, so clearing an empty selection triggers no
     * redraw.
     */
    public void clearSelection() {
    	if (selected.size() > 0) {
    		selected.clear();
    		notifyDataSetChanged();
    	}
    }
    
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int phoneIndex = cursor.getColumnIndex(Phone.NUMBER);
		cursor.getColumnIndex("data4");
		int sortKeyIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
		int idIndex = cursor.getColumnIndex(Contacts._ID);
		
		final String displayName = cursor.getString(nameIndex);
		final String phone = ContactQueries.normalizeDigitsOnly(cursor.getString(phoneIndex));
		
		LinearLayout group = (LinearLayout)view.findViewById(R.id.contactGroup);
		
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(displayName);
		
		TextView extra = (TextView)view.findViewById(R.id.phone);
		extra.setText(phone);
		
		CheckBox cb = (CheckBox)view.findViewById(R.id.select_checkbox);
		// The _ID column is the selection key; the id and number go on the checkbox as tags so the
		// one shared PickerCheckListener can tell which row was toggled.
		final String lookupKey = cursor.getString(idIndex);
		cb.setTag(R.id.select_checkbox, lookupKey);
		cb.setTag(R.id.phone, phone);
		// On a recycled row the shared listener is still attached and may fire here, but the tags
		// already name this row and the new state matches the map, so the map is left unchanged.
		cb.setChecked(selected.containsKey(lookupKey));
		cb.setOnCheckedChangeListener(checkListener);
		
		// The cursor steps back one row to read the previous initial and then forward again,
		// leaving the position where bindView found it. If two adjacent rows yield the same
		// initial, the second hides its heading. Without a sort-key column no heading is shown.
		if (sortKeyIndex >= 0) {
			String groupText = ContactQueries.getInitialAt(cursor, sortKeyIndex);
			
			TextView groupTitle = (TextView)view.findViewById(R.id.groupTitle);
			groupTitle.setText(groupText);
			
			String previousText = null;
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				previousText = ContactQueries.getInitialAt(cursor, sortKeyIndex);
				cursor.moveToNext();
			}
			
			if (previousText != null &&
					groupText.equals(previousText)) {
				group.setVisibility(View.GONE);
			} else {
				group.setVisibility(View.VISIBLE);
			}
		} else {
			group.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The returned map is a live view: later toggles show through it, but callers cannot modify
	 * it.
	 */
	public Map<String, String> getSelection() {
		return Collections.unmodifiableMap(selected);
	}
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		final String displayName;
		
		if (cursor == null) {
			displayName = "";
		} else {
			int index = cursor.getColumnIndex("sort_key");
			if (index >= 0) {
				displayName = cursor.getString(index);
			} else {
				displayName = cursor.getString(cursor.getColumnIndex("display_name"));
			}
		}
		return displayName;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and bound at once, so the row is filled before it is returned.
        View v = inflater.inflate(R.layout.checkable_contact_item, null);
        bindView(v, context, cursor);
        return v;
	}

}
