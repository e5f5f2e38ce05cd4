/*
 * State listener that also receives the packets of IncomingMessageListener's second callback.
 */
package hk.pridefen.taldazo.xmpp;

public interface XmppPacketListener extends XmppStateListener {
	void onPacket(org.b.a.d.l packet);
}
