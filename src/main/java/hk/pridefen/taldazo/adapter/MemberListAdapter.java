/*
 * Shows members with a photo, a name, a number and a selection indicator. The indicator follows a
 * CheckBox that stays invisible and is held in a MemberViewHolder cached in the row view. The
 * first row is always checked. Other rows take the member's checked flag. MemberCheckListener
 * keeps the indicator in step with later checkbox changes through the indicator stored as the
 * checkbox's tag.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.core.SignalType;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {

	private final Context context;
	private final List<GroupMember> members;
	/**
	 * One listener is shared by every row. It acts only on the indicator tagged on the checkbox
	 * that fired it.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new MemberCheckListener(this);

	public MemberListAdapter(Context context, List<GroupMember> members) {
		this.context = context;
		this.members = members;
	}


	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.check_member_list_item, null);
			holder = new MemberViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.contact_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_selected);
			holder.indicator = (ImageView) convertView.findViewById(R.id.img_selected);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_member_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.member_number);
			convertView.setTag(holder);
		}
		else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		GroupMember member = members.get(position);
		long contactId = member.getContactId();
		// Members with no positive contact id show their own name. Positive ids get their name
		// further down from the contact lookup.
		if (contactId <= 0) {
          holder.nameText.setText(member.getMemberName());
        }
		
		String number = member.getMemberNumber();
		String photoUrl = member.getPortraitUrl();
		
		holder.avatar.setTag(contactId);
		holder.avatar.setImageBitmap(null);
		holder.avatar.setImageResource(R.drawable.contact_no_photo);
		// Photo preference is the same as in MemberDialAdapter: the portrait URL, then the contact
		// id, then the number.
		if (TextUtils.isEmpty(photoUrl)) {
			if (contactId > 0)
				ImageLoaderHelper.displayContactPhotoById(context, holder.avatar, (int)contactId);
			else
				ImageLoaderHelper.displayContactPhotoByFilter(context, holder.avatar, number);
		}
		else {
			ImageLoaderHelper.displayImage(context, holder.avatar, photoUrl);
		}
		
		// The number is shown only for contacts with a positive id. Row 0 shows it as well, below.
		if (contactId > 0) {
		    holder.numberText.setVisibility(View.VISIBLE);
		    holder.numberText.setText(number);
		    
			ContactInfo contact = ContactQueries.findContactById(context, contactId);
			if (contact != null)
				holder.nameText.setText(contact.getUsername());
			else
				holder.nameText.setText(member.getMemberName());
		}
		else {
		    holder.numberText.setVisibility(View.GONE);
		}
		
		// Row 0 is forced checked with its indicator and number visible, whatever the member's
		// flag says.
		if (position == 0) {
			holder.checkBox.setChecked(true);
			holder.indicator.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(number);
		}
		else {
            if (member.getStatus() == SignalType.NONE) {
                holder.indicator.setVisibility(View.VISIBLE);
            }
            else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }
            
            // The indicator ends up following the member's checked flag, so a checked member shows
            // it and an unchecked one hides it.
            holder.checkBox.setChecked(member.isChecked());
            holder.indicator.setVisibility(holder.checkBox.isChecked()? View.VISIBLE : View.INVISIBLE);
		}
		
		// The checkbox is never visible. It only carries state for the indicator.
		holder.checkBox.setVisibility(View.INVISIBLE);
		// The tag must be set before the listener runs. On a recycled row the listener is still
		// attached from the earlier bind, so setChecked above already fired it against this same
		// holder's indicator.
		holder.checkBox.setTag(holder.indicator);
		holder.checkBox.setOnCheckedChangeListener(checkListener);
		
		return convertView;
	}

}
