/*
 * Shows conference members with a photo, a name, a status label and an action button. A tap on the
 * button reaches the MemberActionListener through DialClickListener. Rows use a MemberRowHolder
 * cached in the row view. The button's tag is a two-entry array holding the CallAction name and
 * the member number. Which action, colour and visibility the button gets depends on the member's
 * status and on the dialEnabled flag set by the caller.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.core.SignalType;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;

public class MemberDialAdapter extends BaseAdapter {

	/**
	 * May be null. In that case every row hides its action button and DialClickListener does
	 * nothing.
	 */
	final MemberActionListener callback;

	private final int maxLength = 180;
	private final Context context;
	private final List<GroupMember> members;
	/**
	 * Read only while rows are bound, so a change shows on rows bound after it.
	 */
	private boolean dialEnabled = false;
	private final String[] actionLabels;

	public MemberDialAdapter(Context context, List<GroupMember> members,
			MemberActionListener callback) {
		this.context = context;
		this.members = members;
		this.callback = callback;
		// Status labels looked up by status code. The array needs an entry at each code that a
		// member status other than NONE can have.
		actionLabels = context.getResources().getStringArray(R.array.action_labels);
	}

	public void setDialEnabled(boolean enabled) {
		dialEnabled = enabled;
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
		MemberRowHolder holder = null;
		if (convertView == null) {
			// Views are found once per inflated row and kept in the holder, which recycled rows
			// get back from their tag.
			convertView = View.inflate(context, 
					R.layout.member_dial_list_item, null);

			holder = new MemberRowHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.contact_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.actionView = (TextView) convertView.findViewById(R.id.tv_action);
			

			convertView.setTag(holder);
		} else {
			holder = (MemberRowHolder) convertView.getTag();
		}

		GroupMember member = members.get(position);
		long contactId = member.getContactId();
		String photoUrl = member.getPortraitUrl();
		
		holder.avatar.setTag(contactId);
		// The avatar is reset to the placeholder first, so a recycled row does not keep the
		// previous member's picture when no new image is set.
		holder.avatar.setImageBitmap(null);
		holder.avatar.setImageResource(R.drawable.contact_no_photo);
		// Photo source in order of preference: the portrait URL, then the contact id when it is
		// positive, then a lookup by the member number.
		if (TextUtils.isEmpty(photoUrl)) {
			if (contactId > 0)
				ImageLoaderHelper.displayContactPhotoById(context, holder.avatar, (int)contactId);
			else
				ImageLoaderHelper.displayContactPhotoByFilter(context, holder.avatar, member.getMemberNumber());
		}
		else {
			ImageLoaderHelper.displayImage(context, holder.avatar, photoUrl);
		}
		
		
		
		// A positive contact id uses the address-book name when the contact is found. Otherwise
		// the member's own name is used.
		if (contactId <= 0) {
          holder.nameView.setText(member.getMemberName());
        }
        else {
			ContactInfo contact = ContactQueries.findContactById(context, contactId);
			if (contact != null)
				holder.nameView.setText(contact.getUsername());
			else
				holder.nameView.setText(member.getMemberName());
		}
		// NONE hides the status label but keeps its space. Any other status shows the label at
		// that status's code.
		if (member.getStatus() == SignalType.NONE) {
            holder.statusView.setVisibility(View.INVISIBLE);
        }
        else {
            String status = actionLabels[member.getStatus().getCode()];
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(status);
        }

		// Position 0 never gets an action button.
		if (callback != null && position > 0) {
			holder.actionView.setVisibility(View.VISIBLE);
			// DIAL is the default action. Only RING and TALK switch it to HANGUP.
			CallAction action = CallAction.DIAL;
			
			if (member.getStatus() == SignalType.QUIT) {
			    holder.actionView.setText("拨打");
				holder.actionView.setBackgroundResource(R.drawable.btn_member_blue);
			}
			else if (member.getStatus() == SignalType.RING || member.getStatus() == SignalType.TALK) {
			    holder.actionView.setText("挂断");
				holder.actionView.setBackgroundResource(R.drawable.btn_member_red);
				action = CallAction.HANGUP;
			}
			else if (member.getStatus() == SignalType.READY) {
				// A READY member has no button, and the DIAL tag below is still set on the hidden
				// view.
				holder.actionView.setVisibility(View.INVISIBLE);
			} else if (dialEnabled) {
				holder.actionView.setText("拨打");
				holder.actionView.setBackgroundResource(R.drawable.btn_member_blue);
			} else {
				holder.actionView.setVisibility(View.INVISIBLE);
			}
			holder.actionView.setOnClickListener(dialListener);
			// For example, a TALKing member with number N gets the tag {"HANGUP", N}.
			// DialClickListener turns that into onAction(HANGUP, N).
			holder.actionView.setTag(new String[] {action.toString(), member.getMemberNumber()});
		}
		else {
		    holder.actionView.setText("call");
		    holder.actionView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Field initialisers run at construction, so this listener exists before the first getView,
	 * even though it is declared after it.
	 */
	private View.OnClickListener dialListener = new DialClickListener(this);
}
