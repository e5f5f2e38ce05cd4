/*
 * Reacts to the two outcomes reported by the connection. a(connection) attaches the manager's
 * ping-failure listener and reports onLoggedIn. a(connection, errorMessage) detaches that listener
 * and reports onError. Each time the manager's own eventListener hears first, then every
 * registered listener that is also an XmppStateListener.
 */
package hk.pridefen.taldazo.xmpp;

import org.b.a.d_2;

class ConnectionStateListener implements org.b.a.o
{
    final XmppManager manager;
    ConnectionStateListener(XmppManager pManager) {
    	this.manager = pManager;
    }

	@Override
	public void a(d_2 connection) {
		if (org.b.b.c.b.a(connection)) {
			org.b.b.c.b.b(connection).a(this.manager.pingFailedListener);
		}
    	this.manager.eventListener.onLoggedIn();
    	
    	for (XmppMessageListener listener : XmppManager.listeners) {
			if (listener instanceof XmppStateListener) {
				((XmppStateListener)listener).onLoggedIn();
			}
		}
	}

	@Override
	public void a(d_2 connection, String errorMessage) {
		if (org.b.b.c.b.a(connection)) {
        	org.b.b.c.b.b(connection).b(this.manager.pingFailedListener);
        }
		this.manager.eventListener.onError(errorMessage);
		
		for (XmppMessageListener listener : XmppManager.listeners) {
			if (listener instanceof XmppStateListener) {
				((XmppStateListener)listener).onError(errorMessage);
			}
		}
	}
}
