/*
 * List adapter that shows the activity's members as editable rows, each with an avatar, a badge
 * and a name field. Rows are recycled through a view holder kept as the row's tag. The name
 * field's tag holds the current position, so the text watcher and touch listener, attached once
 * per row view, write back to the right member. Avatars load asynchronously by contact id and are
 * matched to rows by a "+id" tag.
 */
package hk.pridefen.taldazo.conference;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

class GroupMemberAdapter extends BaseAdapter {

    final GroupCreateDetailActivity activity;
    /**
     * Set by GroupMemberTouchListener to the position of the last touched name field; starts at 0.
     */
    Integer selectedPosition = 0;

    GroupMemberAdapter(final GroupCreateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.members.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list before it changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        GroupMemberViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.group_memer_row, null);
            holder = new GroupMemberViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.badge = (ImageView) convertView.findViewById(R.id.taldazo_user_badge);
            holder.nameField = (EditText) convertView.findViewById(R.id.memberNameField);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.row_layout);
            // Listeners are attached only when a row is first inflated and stay with reused rows,
            // so they read the position from the field's tag instead of storing it.
            holder.nameField.setOnTouchListener(new GroupMemberTouchListener(this));
            holder.nameField.addTextChangedListener(new GroupMemberTextWatcher(this, holder));
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }
        // Set before setText because setText fires the watcher, which must write to this position
        // and not to the row's previous one.
        holder.nameField.setTag(Integer.valueOf(position));
        holder.nameField.setText(activity.members.get(position).getMemberName());
        // Position 0 gets a borderless background, the last row a bottom one and the rest a middle
        // one. A one-row list takes the first branch.
        if (position == 0) {
            holder.rowLayout.setBackgroundResource(R.drawable.selectable_background_contactsopen_no_border);
        } else if (position == getCount() - 1) {
            holder.rowLayout.setBackgroundResource(R.drawable.selectable_background_contactsopen_btm);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.selectable_background_contactsopen_mid);
        }
        int personId;
        // The long contact id is narrowed to int; an id of 0 or below means no contact photo to
        // load.
        personId = (int)activity.members.get(position).getContactId();
        // For contact 42 the tag is "+42". GroupMemberImageListener uses it to find the row still
        // showing that contact.
        String tag = "+".concat(String.valueOf(personId));
        holder.avatar.setTag(tag);
        // Clearing the bitmap keeps a recycled row from showing the previous member's photo while
        // the new one loads.
        holder.avatar.setImageBitmap(null);
        if (personId > 0) {
            Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    personId);
            ImageLoaderHelper.getImageLoader(activity).displayImage(personUri.toString(),
                    holder.avatar, activity.displayOptions, new GroupMemberImageListener(this, parent));
        } else {
            holder.avatar.setImageResource(R.drawable.default_avata);
        }
        // whether it's a TaldaZo user
        if (activity.members.get(position).getTaldazoUser() == 0) {
            // A flag of 0 hides the badge; any other value shows it.
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
