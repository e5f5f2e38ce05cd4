/*
 * Delivers one conference error to a snapshot of registered listeners: ListenerNotifier posts this
 * task to its Handler, so each listener's onConferenceStateChanged runs on that Handler's thread,
 * in list order.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.conference.protocol.ErrorCode;

import java.util.Iterator;
import java.util.List;

class ConferenceErrorTask implements Runnable {

	final ListenerNotifier notifier;
	final List listeners;
	final int id;
	final ErrorCode result;
	
	ConferenceErrorTask(ListenerNotifier notifier, List listeners, int id, ErrorCode result) {
		this.notifier = notifier;
		this.listeners = listeners;
		this.id = id;
		this.result = result;
	}
	
	@Override
	public void run() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ConferenceListener listener = (ConferenceListener) iterator.next();
			listener.onConferenceStateChanged(id, result);
		}
	}
}
