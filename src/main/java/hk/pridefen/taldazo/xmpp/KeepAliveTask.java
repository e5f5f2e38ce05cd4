/*
 * Runnable that stamps lastActivityTime and then calls A() on the manager's current connection,
 * printing any exception. reconnect runs it on a fresh thread.
 */
package hk.pridefen.taldazo.xmpp;

class KeepAliveTask implements Runnable {
	final XmppManager manager;

	KeepAliveTask(XmppManager pManager) {
		this.manager = pManager;
	}

	@Override
	public void run() {
		try {
			this.manager.lastActivityTime = System.currentTimeMillis();
			this.manager.connection.A();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
