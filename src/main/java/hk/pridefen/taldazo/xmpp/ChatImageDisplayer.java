/*
 * Displays chat images with rounded corners through Universal Image Loader, holding the message
 * adapter.
 */
package hk.pridefen.taldazo.xmpp;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

class ChatImageDisplayer extends RoundedBitmapDisplayer
{

	final ChatMessageAdapter adapter;

	public ChatImageDisplayer(ChatMessageAdapter cmadapter, int i)
	{
		// The library reads this int as the corner radius in pixels.
		super(i);
		adapter = cmadapter;
	}
}
