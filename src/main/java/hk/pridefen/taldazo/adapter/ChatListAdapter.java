/*
 * Binds conversation cursor rows to item_chat_list views: title, unread badge, last-chat time,
 * last-message preview and avatar. A non-null GROUPID marks a group row, which takes its title
 * from GROUPNAME and shows a fixed group icon. Other rows use the roster name, or the roster
 * number when the name is empty, and load a contact photo by number. Photo and voice messages show
 * a caption string instead of their text. Previews that contain smileys are rendered as
 * spannables.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.xmpp.MessageFileType;
import hk.pridefen.taldazo.xmpp.SmileyHelper;

import java.util.Date;

public class ChatListAdapter extends CursorAdapter {
	private final Context context;
	private final ListView listView;

	private final int avatarSize;

	public ChatListAdapter(Context context, ListView listView, Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.listView = listView;
		avatarSize = MessageHelper.dipToPx(context, 2);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameColIndex = cursor.getColumnIndex("ROSTERNAME");
		int numberColIndex = cursor.getColumnIndex("ROSTERNUMBER");
		int lastMessageColumIndex = cursor.getColumnIndex("LASTMESSAGE");
		int lastChatTimeColumIndex = cursor.getColumnIndex("LASTCHATTIME");
		int unreadMessageColumIndex = cursor.getColumnIndex("UNREADMESSAGECOUNT");
		int fileTypeColumIndex = cursor.getColumnIndex("FILETYPE");
		int unreadCountColumIndex = cursor.getColumnIndex("UNREADMESSAGECOUNT");
		int groupIdColumIndex = cursor.getColumnIndex("GROUPID");
		int mtypeColumIndex = cursor.getColumnIndex("MESSAGETYPE");

		String rosterName = cursor.getString(nameColIndex);
		String rosterNumber = cursor.getString(numberColIndex);
		String lastMessage = cursor.getString(lastMessageColumIndex);
		int unreadMessageCount = cursor.getInt(unreadMessageColumIndex);
		int fileType = cursor.getInt(fileTypeColumIndex);
		int unreadCount = cursor.getInt(unreadCountColumIndex);
		String groupId = cursor.getString(groupIdColumIndex);
		int mtype = cursor.getInt(mtypeColumIndex);

		String nameToShow = "";
		// GROUPNAME is read only for group rows.
		if (groupId != null) {
			int nameIndex = cursor.getColumnIndex("GROUPNAME");
			nameToShow = cursor.getString(nameIndex);
		} else {

			nameToShow = TextUtils.isEmpty(rosterName) ? rosterNumber : rosterName;
		}
		// The column is read as epoch milliseconds for DateUtils.formatChatTime.
		Date time = new Date(cursor.getLong(lastChatTimeColumIndex));
		TextView unreadNumPop = (TextView) view.findViewById(R.id.unreadCountView);
		// A count of zero or less hides the badge with INVISIBLE, which keeps its layout space.
		if (unreadCount > 0) {
			unreadNumPop.setVisibility(View.VISIBLE);
			unreadNumPop.setText(String.valueOf(unreadCount));
		} else {
			unreadNumPop.setVisibility(View.INVISIBLE);
		}

		TextView msgTimeTV = (TextView) view.findViewById(R.id.msgTimeTV);
		msgTimeTV.setText(DateUtils.formatChatTime(time));

		TextView msgNameTV = (TextView) view.findViewById(R.id.msgNameTV);
		msgNameTV.setText(nameToShow);
		// Captions replace the message text before the smiley check, so the captions themselves
		// also go through that check.
		if (fileType == MessageFileType.PHOTO.getCode()) {
			lastMessage = context.getString(R.string.chat_last_message_caption_photo);
		} else if (fileType == MessageFileType.VOICE.getCode()) {
			lastMessage = context.getString(R.string.chat_last_message_caption_voice);
		}
		if(SmileyHelper.containsSmiley(lastMessage)){
			SpannableString smileySpannable = SmileyHelper.buildSmileySpannable(context, lastMessage);
			TextView msgTextTV = (TextView) view.findViewById(R.id.msgTextTV);
			msgTextTV.setText(smileySpannable);
		}else{
			TextView msgTextTV = (TextView) view.findViewById(R.id.msgTextTV);
			msgTextTV.setText(lastMessage);
		}
		
		ImageView imagePanel = (ImageView) view.findViewById(R.id.icon_contact);
		// Group rows skip both the tag and the photo load. Person rows set the tag to the roster
		// number before loading. A null number keeps the default people icon.
		if (groupId != null) {
			imagePanel.setImageResource(R.drawable.chat_group_icon);
		} else {
			imagePanel.setImageResource(R.drawable.chat_people_icon);
			imagePanel.setTag(rosterNumber);
			if(rosterNumber != null){
				ImageLoaderHelper.displayContactPhotoByFilter(context, imagePanel, rosterNumber);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = View.inflate(context, R.layout.item_chat_list, null);
		return view;
	}
}
