/*
 * Attached to the connection by connect and ConnectionStateListener. When a() fires, it logs the
 * connection's d() and f() values, then reports onDisconnected to the manager's listener and to
 * each registered XmppStateListener.
 */
package hk.pridefen.taldazo.xmpp;

import hk.taldazo.common.log.Logger;

import org.b.a.d_2;

class PingFailedListener implements org.b.b.c.a_2 {
    final XmppManager manager;

    PingFailedListener(XmppManager pManager) {
    	this.manager = pManager;
    }

	@Override
	public void a(d_2 connection) {
		
		Logger.log("XmppTool", "pingFailed " + connection.d() + ";logined=" + connection.f());
		
		manager.eventListener.onDisconnected();
		
		for (XmppMessageListener listener : XmppManager.listeners) {
			if (listener instanceof XmppStateListener) {
				((XmppStateListener)listener).onDisconnected();
			}
		}
	}
}
