/*
 * Opens the message menu through the adapter callback for the message tagged under chat_tv_text,
 * returning true so the long press is consumed.
 */
package hk.pridefen.taldazo.xmpp;

import android.view.View;

import hk.pridefen.taldazo.R;

class MessageLongClickListener
	implements android.view.View.OnLongClickListener
{

	final ChatMessageAdapter adapter;

	MessageLongClickListener(ChatMessageAdapter cmadapter)
	{
		adapter = cmadapter;
	}

	public boolean onLongClick(View view)
	{
		XmppMessage xmppmessage = (XmppMessage)view.getTag(R.id.chat_tv_text);
		adapter.callback.showMessageMenu(xmppmessage);
		return true;
	}
}
