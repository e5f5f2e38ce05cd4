/*
 * Binds a cursor of contacts to checkable rows and tracks picks in a caller-supplied map keyed by
 * phone number. Tapping a row container runs onClick, which adds or removes a GroupMember in that
 * map and then reports the change to an optional SelectionListener. Numbers in the excluded list
 * and the user's own number are shown ticked, disabled and not clickable. Each bind also reads a
 * ContactRowHolder from the extra view's tag, creating one when absent, and shows a heading where
 * spellchar changes from the previous row.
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

public class SelectableContactAdapter extends CursorAdapter implements View.OnClickListener {
	
	private SelectionListener listener;
	/**
	 * When false, the extra view is hidden in every bound row; nothing here sets it back to
	 * visible.
	 */
	private boolean showAvatar = true;
	private CompoundButton.OnCheckedChangeListener checkListener = new SelfCheckListener(this);
	private final Context context;
	/**
	 * Must be non-null: bindView compares every row's number against it.
	 */
	private String selfPhone;
	private List<String> excluded;

	/**
	 * Supplied by the caller and modified in place, so picks made here are visible to whoever
	 * passed it in.
	 */
	private final Map<String, GroupMember> selected;

	public SelectableContactAdapter(Context context, Cursor cursor,
			boolean showAvatar, String myPhone, Map<String, GroupMember> selected) {
		this(context, cursor, showAvatar, myPhone, selected, null);
	}
	
    public SelectableContactAdapter(Context context, Cursor cursor,
    		boolean showAvatar, String myPhone, Map<String, GroupMember> selected,
    		List<String> excluded) {
        super(context, cursor);
        this.context = context;
        this.showAvatar = showAvatar;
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
     * does not refresh the view.
     */
    public void setSelectedNumbers(List<String> numbers) {
    	selected.keySet().retainAll(numbers);
    }
    
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int usernameIndex = cursor.getColumnIndex("username");
		int spellcharIndex = cursor.getColumnIndex("spellchar");
		int lookupkeyIndex = cursor.getColumnIndex("lookupkey");
		int contactIdIndex = cursor.getColumnIndex("CONTACTID");
		int phoneIndex = cursor.getColumnIndex("phone");
		int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		
		String username = cursor.getString(usernameIndex);
		String spellchar = cursor.getString(spellcharIndex);
		String phone = cursor.getString(phoneIndex);
		// A null CONTACTID becomes 0, which is then stored on the row, given to the holder and
		// passed to the photo loader.
		int contactId = cursor.isNull(contactIdIndex) ? 0 : cursor.getInt(contactIdIndex);
		
		LinearLayout group = (LinearLayout)view.findViewById(R.id.contactGroup);
		TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
		subtitle.setVisibility(View.VISIBLE);
		subtitle.setText(phone);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(username);
		// Every row gets the link icon here, unlike ContactSelectAdapter, which adds it only for
		// names in its list.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.link_icon, 0);
		ImageView extra = (ImageView)view.findViewById(R.id.extra);
        ImageView avatar = (ImageView)view.findViewById(R.id.avatar);
        String lookupKey = cursor.getString(lookupkeyIndex);
        cursor.getString(idIndex);
        CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox);
        cb.setVisibility(View.VISIBLE);
        RelativeLayout container = (RelativeLayout)view.findViewById(R.id.contactContainer);
        // Row identity travels on the container's tags so the single onClick handler can tell
        // which contact was tapped.
        container.setTag(R.id.phone, phone);
        container.setTag(R.id.contact_name, username);
        container.setTag(R.id.contact_id, Integer.valueOf(contactId));
        cb.setChecked(selected.containsKey(phone));
        // The user's own number is locked like an excluded one: ticked, disabled and without a
        // click handler, so onClick can never remove it. Other rows get the listener and enabled
        // state back, since a recycled view may have been locked before.
        if ((excluded != null && excluded.contains(phone))
        		|| selfPhone.equals(phone)) {
        	container.setOnClickListener(null);
        	cb.setChecked(true);
        	cb.setEnabled(false);
        } else {
        	container.setOnClickListener(this);
        	cb.setEnabled(true);
        }
        avatar.setBackgroundResource(R.drawable.default_avatar_round);
        ImageLoaderHelper.displayContactPhotoById(context, avatar, contactId);
        	
        // The holder receives contactId in its position field and the lookupkey string in its
        // phone field.
        ContactRowHolder holder = (ContactRowHolder)extra.getTag();
        if (holder == null) {
        	holder = new ContactRowHolder(this, contactId, username, lookupKey);
        } else {
        	holder.update(contactId, username, lookupKey);
        }
        
        if (!showAvatar) {
        	extra.setVisibility(View.GONE);
        }
        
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
