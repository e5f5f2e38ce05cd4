/*
 * Posted by ListenerNotifier when the socket connect fails. Calls onConnectFailed on each listener
 * in a snapshot copy, on the Handler's thread.
 */
package hk.pridefen.taldazo.conference.core;

import java.util.Iterator;
import java.util.List;

class ConnectFailedTask implements Runnable {

	final ListenerNotifier notifier;
	final List listeners;
	
	ConnectFailedTask(ListenerNotifier notifier, List listeners) {
		this.notifier = notifier;
		this.listeners = listeners;
	}
	
	@Override
	public void run() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ConferenceListener listener = (ConferenceListener) iterator.next();
			listener.onConnectFailed();
		}
	}
}
