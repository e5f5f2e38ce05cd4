/*
 * Receives posted messages with what 1 whose obj is an Object array of an XmppMessage and an
 * ImageView, and starts the adapter's photo load for them. Context and adapter are weakly held, so
 * once either is collected the message is dropped.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class MessageHandler extends Handler
{

	private final WeakReference adapterRef;
	private final WeakReference contextRef;

	public MessageHandler(Context context, ChatMessageAdapter cmadapter)
	{
		contextRef = new WeakReference(context);
		adapterRef = new WeakReference(cmadapter);
	}

	public void handleMessage(Message message)
	{
		Context context = (Context)contextRef.get();
		ChatMessageAdapter cmadapter = (ChatMessageAdapter)adapterRef.get();
		if (context != null && cmadapter != null && message.what == 1)
		{
			Object aobj[] = (Object[])message.obj;
			cmadapter.startPhotoLoad((XmppMessage)aobj[0], (ImageView)aobj[1]);
		}
	}
}
