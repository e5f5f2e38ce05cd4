/*
 * Posted by ListenerNotifier when a conference starts. Hands the same member list to
 * onMembersUpdated on each listener in a snapshot copy.
 */
package hk.pridefen.taldazo.conference.core;

import java.util.Iterator;
import java.util.List;

class MembersUpdateTask implements Runnable {

	final ListenerNotifier notifier;
	final List listeners;
	final List members;
	
	MembersUpdateTask(ListenerNotifier notifier, List listeners, List members) {
		this.notifier = notifier;
		this.listeners = listeners;
		this.members = members;
	}
	
	@Override
	public void run() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ConferenceListener listener = (ConferenceListener) iterator.next();
			listener.onMembersUpdated(members);
		}
	}
}
