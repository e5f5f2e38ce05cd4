/*
 * Called by fillMessage with each parsed message and its source packet.
 */
package hk.pridefen.taldazo.xmpp;

public interface XmppMessageListener {
	void onMessage(XmppMessage message, org.b.a.d.k packet);
}
