package org.welvelix.ping;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.b.a.ao;
import org.b.a.c.f;
import org.b.a.d_2;
import org.b.a.p;
import org.welvelix.ping.packet.PingRequest;

/**
 * A ping manager (urn:xmpp:ping) that answers pings received on a connection and pings the
 * server from time to time. Registered {@link PingFailureListener}s are notified whenever a
 * ping gets no answer.
 * <p/>
 * One instance exists per connection; it is created through {@link #getManager(d_2)}.
 */
public class PingManager {

    /**
     * Cache table which PingManager instance associated with a Connection
     */
    private static Map<d_2, PingManager> instances = Collections
            .synchronizedMap(new WeakHashMap<d_2, PingManager>());

    /**
     * Interval in seconds between automatic pings. No ping is scheduled when it is not positive.
     */
    private int pingIntervalSeconds = 36;

    /**
     * A set, so a listener added twice is still notified only once per failure.
     */
    private final Set<PingFailureListener> failureListeners = Collections.synchronizedSet(new HashSet<PingFailureListener>());

    private ScheduledExecutorService executor;
    // Time of the last successful automatic ping.
    protected volatile long lastPongTime = -1;

    private ScheduledFuture<?> pingFuture;

    // Incoming pings arriving sooner than this after the previous one are not answered.
    long minPingIntervalMillis = 100;

    long lastPingTime = 0;



    /**
     * True only after init() has run for this connection, because that is where the manager
     * registers itself in instances.
     */
    public static boolean hasManager(d_2 connection) {
        if (instances.get(connection) != null)
            return true;
        else
            return false;
    }

    /**
     * A manager built here registers itself in instances during init(), so later calls for the
     * same connection return that same manager.
     */
    public static synchronized PingManager getManager(d_2 connection) {
        PingManager instance = instances.get(connection);
        if (instance == null) {
            instance = new PingManager(connection);
        }
        return instance;
    }

    d_2 connection;

    private PingManager(d_2 connection) {
        org.b.b.d.b(connection).b("urn:xmpp:ping");
        this.connection = connection;
        this.init();
    }

    private void init() {

        // A single thread, so at most one ping task runs at a time for this manager.
        executor = new ScheduledThreadPoolExecutor(1);

        // Listen for XMPP Ping IQs.
        f pingPacketFilter = new f(PingRequest.class);
        connection.a(new PingResponseHandler(this), pingPacketFilter);

        final PingConnectionListener pingConnectionListener = new PingConnectionListener(this);
        connection.a(pingConnectionListener);

        // Register ping manager instance into instances
        instances.put(connection, this);

        // The first automatic ping runs pingIntervalSeconds after creation, which is 36 s with the
        // default.
        schedulePing();
    }

    /**
     * Interrupts a ping task that is already running. Clearing pingFuture lets a later
     * schedulePing start from nothing.
     */
    final void cancelPing() {
        if (pingFuture != null) {
            pingFuture.cancel(true);
            pingFuture = null;
        }
    }

    /**
     * Cancels pinging and ends the executor's thread once the connection has closed. A later
     * schedulePing starts a new executor.
     */
    final synchronized void stopPinging() {
        cancelPing();
        executor.shutdown();
    }

    private long lastSuccessTime = -1;

    private void recordSuccess() {
        // Remember the current time for this success.
        lastSuccessTime = System.currentTimeMillis();
    }


    /**
     * Pings the specified entity and waits for its answer.
     *
     * @param jid the JID to ping.
     * @param timeOut how long to wait for the answer.
     * @return the answer, or <tt>null</tt> if not connected or no answer was received in time.
     */
    public org.b.a.d.d sendPing(String jid, long timeOut) {
        org.b.a.d.d res;
        if(!connection.f()) {
            return null;
        }
        PingRequest req = new PingRequest(connection.d(), jid);
        // The collector is created before the request is sent, so an answer that arrives at once
        // is not missed.
        p pongCollector = connection.a(new org.b.a.c.e(req.q()));
        connection.a(req);
        res = (org.b.a.d.d)pongCollector.a(timeOut);
        // The collector is released whether or not an answer came within timeOut.
        pongCollector.a();
        return res;
    }

    /**
     * Registers a listener that will be invoked whenever the server could not be reached while
     * sending a ping to the server.
     *
     * @param listener a listener to notify if the server could not be reached while pinging it.
     */
    public void addFailureListener(PingFailureListener listener) {
        failureListeners.add(listener);
    }

    public boolean ping() {
        return pingWithTimeout(ao.b());
    }

    /**
     * Pings the server and waits up to the given timeout for the answer. The failure listeners
     * are notified by PingTask, once all its attempts have failed.
     *
     * @return <tt>true</tt> if the server answered.
     */
    public boolean pingWithTimeout(long timeout) {
        // Pings the connection's own target. Any reply matching the request id counts as success;
        // only a missing reply is a failure.
        org.b.a.d.d result = sendPing(connection.b(), timeout);
        if(result == null) {
            return false;
        } else {
            recordSuccess();
            return true;
        }
    }



    /**
     * Returns the live set, not a copy, so changes made through it affect later notifications.
     */
    protected Set<PingFailureListener> getFailureListeners() {
        return failureListeners;
    }

    /**
     * Removes the listener only if it was registered before.
     *
     * @param listener the listener to remove.
     */
    public void removeFailureListener(PingFailureListener listener) {
        failureListeners.remove(listener);
    }

    /**
     * Schedules a new ping task to be executed in the ping interval specified for the provided
     * connection.
     */
    protected synchronized void schedulePing() {
        // Cancel first so that at most one ping is pending. A non-positive interval leaves none
        // scheduled.
        cancelPing();
        if (executor.isShutdown())
            executor = new ScheduledThreadPoolExecutor(1);
        if (pingIntervalSeconds > 0) {
            pingFuture = executor.schedule(new PingTask(connection), pingIntervalSeconds, TimeUnit.SECONDS);
        }
    }
}
