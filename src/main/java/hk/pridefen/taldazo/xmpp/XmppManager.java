/*
 * Owns one connection to the chat server and wires ConnectionStateListener, ConnectionListener,
 * IncomingMessageListener and PingFailedListener into it. The constructor builds these listeners
 * and a dispatch handler on its own looper thread. getConnection creates the connection lazily or
 * runs i() on it again, and login builds on it. disconnect hands the old connection to a
 * background thread and clears the field, so the next getConnection builds a fresh one. Incoming
 * packets become XmppMessage objects through fillMessage, which informs eventListener and the
 * static listener list before dispatchHandler stores them.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.conference.ConferenceGroupOperationUtils;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.b.a.g_2;
import org.b.a.h_2;

/**
 * This class is to manage the XMPP connection between client and server.
 */
public class XmppManager {
	private final TaldaZoService service;
	private final String username;
	
	/**
	 * Static and copy-on-write, so every XmppManager shares it, and callbacks can iterate it while
	 * addListener or removeListener change it on another thread without a
	 * ConcurrentModificationException.
	 */
	static final List<XmppMessageListener> listeners = new CopyOnWriteArrayList<XmppMessageListener>();
    final XmppStateListener eventListener;
    final MessageDispatchHandler dispatchHandler;
    
	/**
	 * A single EncryptionProvider, created in the static block, wraps the streams of every
	 * connection connect builds.
	 */
	private static org.b.a.a.a_2 streamFactory;
	
	/**
	 * Null until connect runs, and null again after disconnect. isConnected, isAuthenticated and
	 * isAutoLoginAllowed test for null; isAcknowledged requires it to be set.
	 */
	org.b.a.ap connection = null;
    
    /**
     * True only while login runs. Volatile, so isLoggingIn on another thread sees each change.
     */
    private volatile boolean connecting = false;
    /**
     * Milliseconds of the last recorded activity. -1 means none yet, which makes
     * IncomingMessageListener queue the next message and start the clock. Written by connect,
     * ConnectionListener, KeepAliveTask and IncomingMessageListener.
     */
    long lastActivityTime = -1;
    
    final org.b.b.c.a_2 pingFailedListener;
    private final org.b.a.j connectionListener;
    private final org.b.a.n messageListener;
    private org.b.a.o stateListener;
    
    private final Settings settings;
    
	static {
		streamFactory = new EncryptionProvider();
	}

    /**
     * XmppManager constructor; starts the thread that dispatches received messages.
     */
	public XmppManager(TaldaZoService service, Settings settings, String username, XmppStateListener listener)
	{
		// Each listener constructor only stores this reference, so creating them before the fields
		// below are assigned works.
		stateListener = new ConnectionStateListener(this);
		connectionListener = new ConnectionListener(this);
		messageListener = new IncomingMessageListener(this);
		pingFailedListener = new PingFailedListener(this);
		
		this.service = service;
		this.username = username;
		this.eventListener = listener;
		this.settings = settings;
		
		// The thread is started before getLooper, which blocks until the thread's looper exists;
		// the handler then processes flushes on that thread.
		HandlerThread thread = new HandlerThread("xmpp_tool_thread");
		thread.start();
		dispatchHandler = new MessageDispatchHandler(this.service, this.settings, thread.getLooper(), this.username);
		
	}
	
	public static void addListener(XmppMessageListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Copies the packet into message and notifies listeners before returning it, so listeners run
	 * on the caller's thread ahead of any storage. A blank or literal "null" server time falls
	 * back to receivedTime. Otherwise the text is read as epoch milliseconds, so "1500" gives a
	 * Date 1.5 s after the epoch. Non-numeric time, file-type or duration text makes the parse
	 * throw before any listener is called.
	 */
	final XmppMessage fillMessage(XmppMessage message, org.b.a.d.k packet, MessageType type, Date receivedTime) {
		
		if (TextUtils.isEmpty(packet.a()) || "null".equalsIgnoreCase(packet.a())) {
			message.setServerDate(receivedTime);
		} else {
			message.setServerDate(new Date(Long.parseLong(packet.a())));
		}
		
		if (!TextUtils.isEmpty(packet.f())) {
			message.setFileType(MessageFileType.fromCode(Integer.parseInt(packet.f())));
		} else {
			message.setFileType(MessageFileType.MESSAGE);
		}
		
		// Only group messages get a group id; the sender is set the same way in both branches.
		if (type == MessageType.GROUPRECV) {
			message.setGroupId(packet.o());
			message.setSender(packet.i());
		} else {
			message.setSender(packet.i());
		}
		message.setTitle(packet.j());
		message.setFilePath(packet.l());
		message.setOriginalFilePath(packet.n());
		message.setContent(packet.k());
		message.setId(packet.h());
		message.setType(type);
		message.setServerMessageId(packet.g());
		
		if (!TextUtils.isEmpty(packet.m())) {
			message.setDuration(Integer.parseInt(packet.m()));
		}
		
		// eventListener is called first, then each listener in the static list, all with the same
		// message and packet.
		this.eventListener.onMessage(message, packet);
		
		for (XmppMessageListener listener : listeners) {
			if (listener instanceof ChatActivity) {
			}
			listener.onMessage(message, packet);
		}
		return message;
	}
	
	/**
	 * Registers the PLAIN mechanism, builds a configuration for host and port, and creates the
	 * connection with the shared stream factory. The new object is stored in connection before i()
	 * runs. So when i() throws org.b.a.aq, the field stays set, and later getConnection calls run
	 * i() on it again instead of building a new one.
	 */
	private void connect(String host, int port) {
		try {
			org.b.a.al.a("PLAIN", org.b.a.g.l.class);
			
			org.b.a.g_2 config = new g_2(host, port);
			config.a(org.b.a.h_2.disabled);
			config.b(false);
			config.f(false);
			config.d(true);
			config.e(true);
    		config.c(false);
			connection = new org.b.a.ap(config, streamFactory);
            
			connection.i();
			connection.a(stateListener);
            connection.a(connectionListener);
            connection.a(messageListener);
            // Stamped here so the first message after connecting is compared against connect time
            // instead of taking the first-message path.
            lastActivityTime = System.currentTimeMillis();
            org.welvelix.ping.PingManager.getManager(connection);
            if (org.b.b.c.b.a(connection)) {
            	org.b.b.c.b.b(connection).a(pingFailedListener);
            }
		} catch (org.b.a.aq ex){
			ex.printStackTrace();
		}
	}
	
    /**
     * Static and synchronized, so the lookup and the sync for one message finish before another
     * call starts. A sync failure is printed and swallowed.
     */
    static synchronized void saveToContacts(Context context, String username, XmppMessage message) {
        if (GroupContactStore.getGroupById(context, username, message.getGroupId()) == null) {
            try {
            	ConferenceGroupOperationUtils.querySyncGroup(context, username, message.getGroupId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	public static void removeListener(XmppMessageListener listener) {
		listeners.remove(listener);
	}
	
	/**
     * Tries to establish an XMPP connection. If it is already connected no
     * further action is performed.
     * 
     * @return the Connection if the connection operation was successful. The
     *         connection may or may not be authenticated yet.
     */
    public org.b.a.ap getConnection(Settings settings) {
    	org.b.a.ap.a = false;
		// With no connection, connect builds one using settings.getCheckNumber() as host and
		// settings.getStatus() as port. With a connection whose e() is false, i() runs again on
		// the same object. Failures are printed, so the result may be an object whose e() is still
		// false, or null if connect failed before creating it.
		if (connection == null) {
			connect(settings.getCheckNumber(), settings.getStatus());
		} else {
			if (!connection.e()) {
	        	try {
					connection.i();
				} catch (org.b.a.aq e) {
					e.printStackTrace();
				}
	        }
		}
        return connection;
    }

    /**
     * Connects if needed and logs in to the XMPP server.
     * 
     * @param username
     *            framework username
     * @param password
     *            framework password
     * @throws Exception
     *             if an error occurred
     */
    public synchronized void login(String username, String password) throws Exception {
    	// connecting covers the whole call and is cleared in finally, so isLoggingIn turns false
    	// even when login throws. synchronized keeps two logins from overlapping.
    	connecting = true;
        try {
            org.b.a.ap conn = getConnection(settings);
            // a(...) runs only when e() holds and f() does not, the pair isAuthenticated checks,
            // so an already authenticated connection is left alone. If getConnection returned
            // null, this throws, and the exception is printed and rethrown.
            if (conn.e()) {
            	if (!conn.f()) {
            		String resource = MessageHelper.getResource(service);
            		String app = service.getString(R.string.app_name);
            		// Passes the username and password with three strings: the resourse string
            		// resource, a resource from MessageHelper and the app name.
            		conn.a(username, password, service.getString(R.string.resourse), resource, app);
            	}
            }
            Logger.log("XmppTool", "Logged in as " + conn.d() + ";logined=" + conn.f());
        } catch (Exception ex) {
        	ex.printStackTrace();
            throw ex;
        } finally {
        	connecting = false;
        }
    }
    
    public boolean isLoggingIn() {
    	return connecting;
    }
    
    public boolean isAcknowledged(long packetId) {
    	return connection.a(packetId);
    }
    
    public boolean isAuthenticated() {
        return (connection != null && connection.e() && connection.f());
    }
    
    public boolean isConnected() {
    	return (connection != null && connection.e());
    }
    
    public boolean isLoggedIn() {
    	return isAuthenticated();
    }
    
    /**
     * False before the first connection and after disconnect dropped it; the service then logs in
     * through checkAccountBalance instead.
     */
    public boolean isAutoLoginAllowed() {
    	return connection != null;
    }
    
    public void refresh() {
    	registerMessageListener();
    }
    
    public void waitFor(int delay) {
    	reconnect();
    }
    
    /**
     * Rebuilds nothing. With a connection present, it starts a KeepAliveTask on a new thread,
     * which stamps activity and calls A().
     */
    public void reconnect() {
    	if (connection == null) return;
    	new Thread(new KeepAliveTask(this)).start();
    }
    
    public void registerMessageListener() {
    	if (connection == null) return;
    	connection.a(this.messageListener);
    }
	/**
     * Closes the connection on a background thread and drops the reference to it.
     */
    public void disconnect() {
        if (connection != null) {
        	// The old object is captured before the field is cleared, so the background thread
        	// closes it while a later getConnection can build a replacement.
        	org.b.a.ap conn = connection;
        	new Thread(new DisconnectTask(this, conn)).start();
        	connection.b(this.stateListener);
        	connection = null;
        }
        // Cleared even when there was no connection, so isLoggingIn reports false right after this
        // call.
        connecting = false;
    }
}
