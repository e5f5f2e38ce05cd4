package hk.pridefen.taldazo;

class SystemMessageRunnable implements Runnable {
	SystemMessageRunnable(MainHandler2 handler) {
		this.handler = handler;
	}

	final MainHandler2 handler;

	@Override
	public void run() {
		// New system messages are stored by now; the count is posted as message 1, as
		// CallLogObserver does.
		handler.m.unreadCount = handler.m.queryUserId();
		handler.obtainMessage(1, handler.m.unreadCount).sendToTarget();
	}
}
