/*
 * Callbacks the chat adapter uses to resend a message or open its menu.
 */
package hk.pridefen.taldazo.xmpp;

interface MessageActionListener
{

	public abstract void resend(XmppMessage xmppmessage);

	public abstract void showMessageMenu(XmppMessage xmppmessage);
}
