/*
 * Lists a List of GroupMember objects as rows, reusing inflated views through a
 * GroupMemberViewHolder stored as the view tag. Each getView picks a rounded background by
 * position, shows a remove or an add icon depending on the selectable flag, and takes the
 * displayed name from the device contact when the member has a positive contact id. The current
 * user's row is relabelled and always shows the check icon. Remove-icon taps go through
 * MemberClickListener, which passes the row position to the PositionPredicate callback.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
	
	private final Context context;
	private final List<GroupMember> members;
	/**
	 * Package-visible so MemberClickListener can call it with the tapped position; the boolean it
	 * returns is ignored there.
	 */
	PositionPredicate callback;
	private boolean selectable;
	private String currentPhone;
	
	/**
	 * Read on the next getView; this setter does not refresh the list.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public boolean isSelectable() {
		return this.selectable;
	}
	
	public GroupMemberAdapter(Context context, List<GroupMember> members, String phone,
							PositionPredicate callback) {
		super();
		this.context = context;
		this.members = members;
		this.callback = callback;
		this.currentPhone = phone;
		this.selectable = false;
	}

	/**
	 * One listener shared by every row; the row position travels in the remove icon's tag.
	 */
	private View.OnClickListener clickListener = new MemberClickListener(this);
	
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
		// Row ids are positions, so they change when members are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		GroupMemberViewHolder holder;
		// On first use the child views are found once and cached in a holder; recycled views reuse
		// the holder from their tag.
		if (convertView == null) {
			view = View.inflate(context, R.layout.group_member_item, null);
			holder = new GroupMemberViewHolder();
			holder.container = (RelativeLayout)view.findViewById(R.id.memberContainer);
			holder.avatar = (ImageView)view.findViewById(R.id.avatar);
			holder.name = (TextView)view.findViewById(R.id.name);
			holder.subtitle = (TextView)view.findViewById(R.id.memberNumber);
			holder.checkIcon = (ImageView)view.findViewById(R.id.checkIcon);
			holder.removeIcon = (ImageView)view.findViewById(R.id.removeIcon);
			holder.addIcon = (ImageView)view.findViewById(R.id.addIcon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GroupMemberViewHolder)view.getTag();
		}
		// set background of container
		if (position == 0) {
			holder.container.setBackgroundResource(R.drawable.white_bg_top_selector);
		} else if (position == members.size() - 1) {
			holder.container.setBackgroundResource(R.drawable.white_bg_bottom_selector);
		} else {
			holder.container.setBackgroundResource(R.drawable.white_bg_middle_selector);
		}
		GroupMember groupMember = members.get(position);
		String number = groupMember.getMemberNumber();
		
		// Every icon visibility is set on each call because a recycled view still carries the
		// previous row's state.
		if (selectable) {
			holder.addIcon.setVisibility(View.GONE);
			holder.removeIcon.setVisibility(View.VISIBLE);
			holder.removeIcon.setTag(Integer.valueOf(position));
			holder.removeIcon.setOnClickListener(clickListener);
		} else {
			holder.removeIcon.setVisibility(View.GONE);
			holder.addIcon.setVisibility(View.VISIBLE);
		}
		
		long contactId = groupMember.getContactId();
		// A non-positive contact id or a failed lookup shows the stored member name with no number
		// and no add icon; only a found contact shows its username and number.
		if (contactId <= 0) {
			holder.name.setText(groupMember.getMemberName());
			holder.subtitle.setVisibility(View.GONE);
			holder.addIcon.setVisibility(View.GONE);
		} else {
			ContactInfo contact = ContactQueries.findContactById(context, contactId);
			if (contact != null) {
				holder.name.setText(contact.getUsername());
				holder.subtitle.setText(number);
				holder.subtitle.setVisibility(View.VISIBLE);
			} else {
				holder.name.setText(groupMember.getMemberName());
				holder.subtitle.setVisibility(View.GONE);
				holder.addIcon.setVisibility(View.GONE);
			}
		}
		// row of the current user: show number and add icon, hide remove icon
		if (currentPhone.equals(number)) {
			holder.name.setText(R.string.current_logged_in_user);
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(number);
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.removeIcon.setVisibility(View.GONE);
		}
		// set check icon
		if (groupMember.getTaldazoUser() == 1 || currentPhone.equals(number)) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		String avatarImage = groupMember.getPortraitUrl();
		// The image is reset to the default before any load starts, so a recycled row does not
		// keep the previous member's picture; the tag records the contact id this avatar belongs
		// to.
		holder.avatar.setTag(Long.valueOf(contactId));
		holder.avatar.setImageBitmap(null);
		holder.avatar.setImageResource(R.drawable.default_avatar_round);
		// Image source order: the portrait URL if present, else the photo by contact id, else a
		// photo lookup by number.
		if (TextUtils.isEmpty(avatarImage)) {
			if (contactId > 0) {
				ImageLoaderHelper.displayContactPhotoById(context, holder.avatar, (int)contactId);
			} else {
				ImageLoaderHelper.displayContactPhotoByFilter(context, holder.avatar, number);
			}
		} else {
			ImageLoaderHelper.displayImage(context, holder.avatar, avatarImage);
		}
		
		return view;
	}
}
