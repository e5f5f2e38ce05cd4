/*
 * Routes taps in a chat row by view id. The avatar opens the user's own info or a sender's contact
 * details, a picture opens a full preview, the retry mark asks before resending, and a voice
 * bubble starts playback with its animation. Each view carries the data it needs in its tags.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ui.ContactDetailActivity;
import hk.pridefen.taldazo.ui.UserInfoActivity;

class MessageClickListener implements View.OnClickListener
{

	final ChatMessageAdapter adapter;

	MessageClickListener(ChatMessageAdapter cmadapter)
	{
		adapter = cmadapter;
	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.iv_user_avatar)
		{
			XmppMessage xmppmessage = (XmppMessage) view.getTag();
			// For outgoing messages the avatar opens the user info screen with no extras; incoming
			// ones open contact details.
			if (xmppmessage.getOrientation() == MessageOrientation.OUT)
			{
				Intent intent = new Intent(adapter.activity, UserInfoActivity.class);
				adapter.activity.startActivity(intent);
			} else
			{
				// With loadOnStart set, the details show the message's sender; otherwise they show
				// the session id and local name of the whole chat.
				if (adapter.loadOnStart)
				{
					Intent intent2 = new Intent(adapter.activity, ContactDetailActivity.class);
					intent2.putExtra("cloudconstant_number", xmppmessage.getSender());
					intent2.putExtra("contact_detail_type", 2);
					adapter.activity.startActivity(intent2);
				} else
				{
					Intent intent1 = new Intent(adapter.activity, ContactDetailActivity.class);
					intent1.putExtra("cloudconstant_number", adapter.sessionId);
					intent1.putExtra("cloudconstant_name", adapter.localName);
					intent1.putExtra("contact_detail_type", 2);
					adapter.activity.startActivity(intent1);
				}
			}
		} else if (view.getId() == R.id.chat_iv_content)
		{
			String s = (String) view.getTag(R.id.chat_iv_content);
			Intent intent3 = new Intent(adapter.activity, PhotoPreviewActivity.class);
			if (!TextUtils.isEmpty(s))
			{
				intent3.putExtra("original_file_path", s);
				adapter.activity.startActivity(intent3);
			}
		} else if (view.getId() == R.id.msg_retry)
		{
			XmppMessage xmppmessage1 = (XmppMessage) view.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			// Confirming calls the adapter callback's resend for this message through
			// DeleteConfirmListener; cancel just closes the dialog.
			builder.setMessage(R.string.str_resend_message_dialog_msg).setTitle(R.string.str_resend_message_dialog_title).setPositiveButton(R.string.str_dialog_ok, new DeleteConfirmListener(this, xmppmessage1)).setNegativeButton(R.string.str_dialog_cancel, null);
			builder.create().show();
		} else if (view.getId() == R.id.chat_iv_voice)
		{
			ImageView imageview = (ImageView) view;
			ImageView imageview1 = (ImageView) view.getTag(R.id.msg_status);
			if (imageview1 != null)
				imageview1.setVisibility(View.GONE);
			XmppMessage xmppmessage2 = (XmppMessage) view.getTag(R.id.chat_tv_text);
			// A tap on the message already loaded in the controller is ignored while
			// adapter.playing is false.
			if (adapter.playbackController.getCurrentMessage() == xmppmessage2 && !adapter.playing)
				return;
			// The old task must be cancelled before the new one is built, because the
			// VoicePlayTask constructor overwrites adapter.loadTask.
			if (adapter.loadTask != null)
			{
				adapter.loadTask.cancel(true);
				adapter.loadTask = null;
			}
			// Drops any pending what 1 message on the voicePlayer handler before loading the new
			// message.
			if (adapter.voicePlayer.hasMessages(1))
				adapter.voicePlayer.removeMessages(1);
			adapter.playbackController.loadMessage(xmppmessage2, (ImageView) view);
			adapter.loadTask = new VoicePlayTask(adapter, imageview, xmppmessage2);
			adapter.loadTask.execute(new Void[0]);
		}
	}
}
