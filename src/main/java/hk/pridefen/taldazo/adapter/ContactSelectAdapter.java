/*
 * Binds a cursor of contacts (username, phone, spellchar and CONTACTID columns) to checkable rows
 * and tracks picks in a caller-supplied map keyed by phone number. Tapping a row's container runs
 * onClick, which adds or removes a GroupMember in that map and then reports the change to an
 * optional SelectionListener. Numbers in the excluded list are shown ticked, disabled and without
 * a click handler. A row shows a heading whenever its spellchar differs from the previous row's,
 * and usernames found in selectedNames get a link icon.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends CursorAdapter implements View.OnClickListener {
	
	private final Context context;

	private List<String> selectedNames;
	private String selfPhone;
	private List<String> excluded;
	private SelectionListener listener;

	/**
	 * Supplied by the caller and modified in place, so picks made here are visible to whoever
	 * passed it in.
	 */
	private final Map<String, GroupMember> selected;
	
	private CompoundButton.OnCheckedChangeListener checkListener = new ContactCheckListener(this);
	
    public ContactSelectAdapter(Context context, Cursor cursor, List<String> selectedNames, String myPhone,
    		Map<String, GroupMember> selected) {
    	this(context, cursor, selectedNames, myPhone, selected, null);
    }
    
    public ContactSelectAdapter(Context context, Cursor cursor,
    		List<String> selectedNames, String myPhone,
    		Map<String, GroupMember> selected, List<String> excluded) {
        super(context, cursor);
        this.context = context;
        this.selectedNames = selectedNames;
        this.selfPhone = myPhone;
        this.excluded = excluded;
        this.selected = selected;
    }
    
    public void setSelectionListener(SelectionListener listener) {
    	this.listener = listener;
    }
    
    public void setExcluded(List<String> excluded) {
    	this.excluded = excluded;
    }

    /**
     * Drops each selected entry whose number is not in the given list; it never adds entries and
     * does not refresh the view itself.
     */
    public void setSelectedNumbers(List<String> numbers) {
    	selected.keySet().retainAll(numbers);
    }
    
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		int spellcharIndex = cursor.getColumnIndex("spellchar");
		int usernameIndex = cursor.getColumnIndex("username");
		int phoneIndex = cursor.getColumnIndex("phone");
		int contactIdIndex = cursor.getColumnIndex("CONTACTID");
		// A null CONTACTID becomes 0, which is then stored on the row and passed to the photo
		// loader.
		int contactId = cursor.isNull(contactIdIndex) ? 0 : cursor.getInt(contactIdIndex);
		
		String spellchar = cursor.getString(spellcharIndex);
		String username = cursor.getString(usernameIndex);
		String phone = cursor.getString(phoneIndex);
		
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(username);
		// selectedNames must be non-null; a matching username gets the link icon on the right, and
		// the else branch clears it from a recycled row.
		if (selectedNames.contains(username)) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.link_icon, 0);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
		subtitle.setVisibility(View.VISIBLE);
		subtitle.setText(phone);
		
		cursor.getString(idIndex);
		ImageView avatar = (ImageView)view.findViewById(R.id.avatar);
		CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox);
		cb.setVisibility(View.VISIBLE);
		RelativeLayout container = (RelativeLayout)view.findViewById(R.id.contactContainer);
        // Row identity travels on the container's tags so the single onClick handler can tell
        // which contact was tapped.
        container.setTag(R.id.phone, phone);
        container.setTag(R.id.contact_name, username);
        container.setTag(R.id.contact_id, Integer.valueOf(contactId));
        cb.setChecked(selected.containsKey(phone));
        // Excluded numbers are locked: checked, disabled and with the click handler removed, so
        // onClick can never toggle them. Other rows get both restored, since a recycled view may
        // have been locked before.
        if (excluded != null && excluded.contains(phone)) {
        	container.setOnClickListener(null);
        	cb.setChecked(true);
        	cb.setEnabled(false);
        } else {
        	cb.setEnabled(true);
        	container.setOnClickListener(this);
        }
	    // hide badge icon
		View badge = view.findViewById(R.id.extra);
	    badge.setVisibility(View.GONE);
		LinearLayout group = (LinearLayout)view.findViewById(R.id.contactGroup);
		
		// An empty spellchar hides the heading. Otherwise the cursor steps back one row to read
		// the previous value and forward again, so only the first row of each run of equal
		// spellchar shows it.
		if (TextUtils.isEmpty(spellchar)) {
			group.setVisibility(View.GONE);
		} else {
			TextView groupTitle = (TextView)view.findViewById(R.id.groupTitle);
			groupTitle.setText(spellchar);
			
			String previousSpellchar = null;
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				previousSpellchar = cursor.getString(spellcharIndex);
				cursor.moveToNext();
			}
			
			if (previousSpellchar != null && spellchar.equals(previousSpellchar)) {
				group.setVisibility(View.GONE);
			} else {
				group.setVisibility(View.VISIBLE);
			}
		}

		// The default avatar is set before the load by contact id, so a recycled row does not keep
		// the previous contact's picture.
		avatar.setBackgroundResource(R.drawable.default_avatar_round);
		ImageLoaderHelper.displayContactPhotoById(context, avatar, contactId);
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
        View v = inflater.inflate(R.layout.contact_item, null);
        bindView(v, context, cursor);
        return v;
	}

	@Override
	public void onClick(View v) {
        String title = (String)v.getTag(R.id.contact_name);
        String phone = (String)v.getTag(R.id.phone);
        // Unboxing relies on bindView having set the contact_id tag, which it does for every row
        // that gets this listener.
        int id = (Integer)v.getTag(R.id.contact_id);
		// Toggles the tapped number: an existing entry is removed; otherwise a new checked
		// GroupMember is stored with the row's name (or the group_member string when the name is
		// empty), user flag 1 and the contact id. The listener is told only after the map has
		// changed.
		if (selected.containsKey(phone)) {
			selected.remove(phone);
			if (listener != null) {
				listener.onSelectionChanged(false, phone, title);
			}
		} else {
			GroupMember gm = new GroupMember();
			gm.setChecked(true);
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.group_member);
			}
			gm.setMemberName(title);
			gm.setMemberNumber(phone);
			gm.setTaldazoUser(1);
			gm.setContactId((long) id);
			selected.put(phone, gm);
			if (listener != null) {
				listener.onSelectionChanged(true, phone, title);
			}
		}
	}
}
