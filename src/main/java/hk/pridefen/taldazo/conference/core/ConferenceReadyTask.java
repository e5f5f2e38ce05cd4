/*
 * Posted by ListenerNotifier after a start request is sent. Calls onConferenceReady on each
 * listener in a snapshot copy, so later registration changes do not affect this delivery.
 */
package hk.pridefen.taldazo.conference.core;

import java.util.Iterator;
import java.util.List;

class ConferenceReadyTask implements Runnable {

	final ListenerNotifier notifier;
	final List listeners;
	
	ConferenceReadyTask(ListenerNotifier notifier, List listeners) {
		this.notifier = notifier;
		this.listeners = listeners;
	}
	
	@Override
	public void run() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ConferenceListener listener = (ConferenceListener) iterator.next();
			listener.onConferenceReady();
		}
	}
}
