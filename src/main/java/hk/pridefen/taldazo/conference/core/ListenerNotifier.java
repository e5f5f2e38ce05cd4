/*
 * Fans each conference event out two ways. The creator's listener, held weakly, is called at once
 * on whichever thread raises the event. A snapshot of ConferenceManager's static listener list is
 * wrapped in a task and posted to a Handler. All seven methods follow this pattern, each with its
 * own task class. ConferenceManager runs this constructor on the main thread, so the posted tasks
 * run there too.
 */
package hk.pridefen.taldazo.conference.core;

import android.os.Handler;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.protocol.ErrorCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ListenerNotifier implements ConferenceListener {

	/**
	 * Held weakly so this notifier does not keep the listener alive; once it is collected, the
	 * direct calls are skipped.
	 */
	private final WeakReference<ConferenceListener> listenerRef;
	private final Handler handler;
	final ConferenceManager manager;

	public ListenerNotifier(ConferenceManager manager, ConferenceListener listener) {
		this.manager = manager;
		// Binds to the constructing thread's looper; on a thread without a looper this constructor
		// would throw.
		handler = new Handler();
		listenerRef = new WeakReference<ConferenceListener>(listener);
	}

	@Override
	public void onConferenceConnected(int confNum, ErrorCode result) {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onConferenceConnected(confNum, result);
		}

		// The copy is taken now, so a listener added or removed before the task runs does not
		// change who gets this event. An empty list posts nothing.
		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new ConnectStateTask(this, copy, confNum, result));
		}
	}

	@Override
	public void onSignal(String userNumber, SignalType signal) {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onSignal(userNumber, signal);
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new SignalTask(this, copy, userNumber, signal));
		}
	}

	@Override
	public void onMembersUpdated(List<GroupMember> members) {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onMembersUpdated(members);
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new MembersUpdateTask(this, copy, members));
		}
	}

	@Override
	public void onConferenceStateChanged(int confNum, ErrorCode errCode) {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onConferenceStateChanged(confNum, errCode);
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new ConferenceErrorTask(this, copy, confNum, errCode));
		}
	}

	@Override
	public void onConnectFailed() {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onConnectFailed();
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new ConnectFailedTask(this, copy));
		}
	}

	@Override
	public void onConferenceReady() {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onConferenceReady();
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new ConferenceReadyTask(this, copy));
		}
	}

	@Override
	public void onConferenceDisconnected() {
		ConferenceListener listener = listenerRef.get();
		if (listener != null) {
			listener.onConferenceDisconnected();
		}

		if (ConferenceManager.listeners.size() > 0) {
			List<ConferenceListener> copy = new ArrayList<ConferenceListener>(
					ConferenceManager.listeners);
			handler.post(new DisconnectTask(this, copy));
		}
	}

}
