/*
 * A process-wide singleton holds the registered listeners in a copy-on-write list, so listeners
 * may be added or removed during a dispatch. Each dispatch method calls only listeners
 * implementing the matching sub-interface. A listener implementing both receives both events.
 */
package hk.pridefen.taldazo.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {

	private static EventDispatcher instance = null;
	private final List<BaseListener> listeners;

	private EventDispatcher() {
		this.listeners = new CopyOnWriteArrayList<BaseListener>();
	}

	/**
	 * Synchronized so concurrent first calls create one instance.
	 */
	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	public void removeListener(BaseListener listener) {
		// Removes only the first occurrence if a listener was added twice.
		this.listeners.remove(listener);
	}

	public void dispatchStateChanged(boolean state) {
		for (BaseListener l : listeners) {
			if (l instanceof OnStateChangedListener) {
				((OnStateChangedListener) l).onStateChanged(state);
			}
		}
	}
	
	public void dispatchRefresh() {
		for (BaseListener l : listeners) {
			if (l instanceof OnRefreshListener) {
				((OnRefreshListener) l).onRefresh();
			}
		}
	}

	public void addListener(BaseListener listener) {
		this.listeners.add(listener);
	}

}
