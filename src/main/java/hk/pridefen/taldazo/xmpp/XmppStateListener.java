/*
 * Message listener that also hears connection errors, logins and ping-failure disconnects.
 */
package hk.pridefen.taldazo.xmpp;

public interface XmppStateListener extends XmppMessageListener {
	void onError(String errorMessage);
	void onLoggedIn();
	void onDisconnected();
}
