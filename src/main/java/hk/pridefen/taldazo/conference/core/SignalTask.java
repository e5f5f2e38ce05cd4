/*
 * Posted by ListenerNotifier for a member status change. Calls onSignal with the user number and
 * signal on each listener in a snapshot copy, on the Handler's thread.
 */
package hk.pridefen.taldazo.conference.core;

import java.util.Iterator;
import java.util.List;

class SignalTask implements Runnable {

	final ListenerNotifier notifier;
	final List listeners;
	final String name;
	final SignalType signal;
	
	SignalTask(ListenerNotifier notifier, List listeners, String name, SignalType signal) {
		this.notifier = notifier;
		this.listeners = listeners;
		this.name = name;
		this.signal = signal;
	}
	
	@Override
	public void run() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ConferenceListener listener = (ConferenceListener) iterator.next();
			listener.onSignal(name, signal);
		}
	}
}
