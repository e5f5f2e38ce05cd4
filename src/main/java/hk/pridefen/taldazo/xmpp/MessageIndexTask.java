package hk.pridefen.taldazo.xmpp;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

class MessageIndexTask extends RoundedBitmapDisplayer
{

	final ChatMessageAdapter adapter;

	public MessageIndexTask(ChatMessageAdapter cmadapter, int i)
	{
		super(i);
		adapter = cmadapter;
	}
}
