/*
 * Handles the positive button of the resend confirmation dialog built in MessageClickListener by
 * passing its message to the adapter callback's resend.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{

	final MessageClickListener clickListener;
	final XmppMessage message;

	DeleteConfirmListener(MessageClickListener messageclicklistener, XmppMessage xmppmessage)
	{
		clickListener = messageclicklistener;
		message = xmppmessage;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		clickListener.adapter.callback.resend(message);
	}
}
