package hk.pridefen.taldazo.xmpp;

/**
 * Connection callback whose only working method is b(), which stamps the manager's
 * lastActivityTime; IncomingMessageListener reads that time to choose between batching and storing
 * straight away.
 */
class ConnectionListener implements org.b.a.j {
    final XmppManager manager;

    ConnectionListener(XmppManager pManager) {
    	this.manager = pManager;
    }

	@Override
	public void a() {
		
	}

	@Override
	public void b() {
		this.manager.lastActivityTime = System.currentTimeMillis();
	}
	
	@Override
	public void a(int type) {
		
	}
	
	@Override
	public void a(Exception e) {
		
	}
	
	@Override
	public void b(Exception e) {
		
	}
}
