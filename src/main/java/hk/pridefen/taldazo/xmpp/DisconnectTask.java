/*
 * Background task that calls l() on the connection captured at creation and prints any Throwable.
 * XmppManager.disconnect starts it on a new thread.
 */
package hk.pridefen.taldazo.xmpp;

class DisconnectTask implements Runnable {
	final org.b.a.ap connection;
	final XmppManager manager;

	DisconnectTask(
			XmppManager manager,
			org.b.a.ap connection) {
		this.manager = manager;
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			this.connection.l();

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
