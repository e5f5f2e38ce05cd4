/*
 * Runs a single conference session. One instance, created on the UI thread, opens a
 * SocketConnection and sends start, stop and member requests from short-lived worker threads.
 * Server responses arrive through onMessage and become state changes and listener callbacks. A
 * START_RESP records the conference number, and addMember, removeMember and stop need that number
 * to be nonzero. create must precede getInstance, and destroy clears the instance so that create
 * can be called again.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.R;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.conference.protocol.ErrorCode;
import hk.pridefen.taldazo.conference.protocol.MemberStatusMessage;
import hk.pridefen.taldazo.conference.protocol.MessageType;
import hk.pridefen.taldazo.conference.protocol.ResponseMessage;
import hk.pridefen.taldazo.conference.protocol.ResponseMessageBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class ConferenceManager implements MessageListener {

	/**
	 * Extra listeners shared across instances. The copy-on-write list lets ListenerNotifier copy
	 * it while other threads add or remove entries.
	 */
	final static List<ConferenceListener> listeners = new CopyOnWriteArrayList<ConferenceListener>();
	private static ConferenceManager instance = null;
	final ListenerNotifier notifier;
	final String roomId;
	final String userName;
	
	/**
	 * Set by ConferenceStarter from the connect result and cleared on a successful stop or on
	 * disconnect.
	 */
	boolean joined = false;
	/**
	 * Conference number from the last START_RESP. Zero means no conference has been confirmed,
	 * which blocks member requests and stop.
	 */
	int sessionId = 0;
	SocketConnection session = null;
	final AtomicReference<ConnectState> state = new AtomicReference<ConnectState>(
			ConnectState.NONE);
	
	private final Context context;

	private ConferenceManager(Context context, ConferenceListener listener, String roomId,
			String userName) {
		// ListenerNotifier creates its Handler inside this constructor, so this check ties the
		// Handler to the main looper.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new RuntimeException("Conference Manager must be created in UI thread.");
		}
		
		this.context = context;
		notifier = new ListenerNotifier(this, listener);
		this.roomId = roomId;
		this.userName = userName;
	}
	
	public static final synchronized ConferenceManager create(Context context, Settings settings,
			ConferenceListener listener, String roomId, String userName) {
		// Only one instance may exist at a time, so a second create without destroy throws.
		if (instance != null) {
			throw new RuntimeException("Conference Manager is aready created.");
		}
	
		instance = new ConferenceManager(context, listener, roomId, userName);
		return instance;
	}
	
	public static void addListener(ConferenceListener listener) {
		// Duplicates are ignored, so a listener registered twice is still notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static final boolean isCreated() {
		return instance != null;
	}

	/** Access an instance of the ConferenceManager. */
	public static final synchronized ConferenceManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("Conference Manager should be created before accessed");
		}

		return instance;
	}

	public static void removeListener(ConferenceListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void destroy() {
		if (instance != null) {
			instance.release();
		}
	}

	/**
	 * The finally clears the instance even when disconnect throws, so a later create still works.
	 */
	private void release() {
		try {
			if(session != null) {
				session.disconnect();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			instance = null;
		}
	}

	@Override
	public void onMessage(ResponseMessageBase msg) {
		if (msg != null) {
			Log.i("ConferenceManager", msg.toString());
			
			// For example, conference number 42 with SUCCESS sets sessionId to 42 and the state to
			// TALKING. Any other code sets FAILED but still stores the number.
			if (msg.getType() == MessageType.START_RESP) {
				ResponseMessage resp = (ResponseMessage) msg;
				sessionId = resp.getConfNum();
				ErrorCode errCode = ErrorCode.fromCode(resp.getErrorCode());
				if(errCode == ErrorCode.SUCCESS) {
					state.set(ConnectState.TALKING);
				} else {
					state.set(ConnectState.FAILED);
				}
				
				notifier.onConferenceConnected(sessionId, errCode);
			} else if (msg.getType() == MessageType.STOP_RESP) {
				ResponseMessage resp = (ResponseMessage) msg;
				// Zero means the stop succeeded. The socket is closed only if it had joined, and
				// listeners always hear of the disconnect.
				if(resp.getErrorCode() == 0) {
					if(joined) {
						session.disconnect();
						joined = false;
					}
					state.set(ConnectState.NONE);
					notifier.onConferenceDisconnected();
				} else {
					// handle this error condition
					ErrorCode errCode = ErrorCode.fromCode(resp.getErrorCode());
					notifier.onConferenceStateChanged(resp.getConfNum(), errCode);
				}
			} else if (msg.getType() == MessageType.MEM_STATUS) {
				MemberStatusMessage resp = (MemberStatusMessage) msg;
				notifier.onSignal(resp.getUserNumber(), resp.getStatus());
			} else if (msg.getType() == MessageType.DEL_MEM_RESP || msg.getType() == MessageType.ADD_MEM_RESP) {
				ResponseMessage resp = (ResponseMessage) msg;
				if(resp.getErrorCode() != 0) {
					// handle this error condition
					ErrorCode errCode = ErrorCode.fromCode(resp.getErrorCode());
					notifier.onConferenceStateChanged(resp.getConfNum(), errCode);
				}
			}
		}
	}

	public void addMember(String userNumber) {
		// Ignored until a START_RESP has set a nonzero conference number; the send itself runs on
		// a new thread.
		if(sessionId != 0) { 
			new Thread(new MemberAddTask(this, userNumber)).start();
		}
	}
	
	/* Start union-talk which includes all members in list */
	public void start2(List<GroupMember> members) {
		// The connection is built once and reused by later starts. Host and port come from app
		// resources, and a non-numeric port makes parseInt throw.
		if(session == null) {
			String host = context.getString(R.id.default_conference_server);
			String portStr = context.getString(R.id.default_conference_serverport);
			int port = Integer.parseInt(portStr);
			session = new SocketConnection(this, host, port);
		}
		
		state.set(ConnectState.CONNECTING);
		
		notifier.onMembersUpdated(members);
		
		new Thread(new ConferenceStarter(this, members)).start();
	}

	public void removeMember(String userNumber) {
		if(sessionId != 0) { 
			new Thread(new MemberRemoveTask(this, userNumber)).start();
		}
	}

	public boolean isJoined() {
		return joined;
	}

	/* Send stop request for a started union-talk */
	public boolean stop() {
		boolean ret = false;
		
		if(joined && sessionId != 0) {
			new Thread(new ConferenceStopper(this)).start();
			ret = true;
		} 
		return ret;
	}

	@Override
	public void onDisconnected() {
		// Resets the state to NONE before notifying listeners; the service listener stops itself
		// in response.
		joined = false;
		session.disconnect();
		state.set(ConnectState.NONE);
		notifier.onConferenceDisconnected();
	}
}
