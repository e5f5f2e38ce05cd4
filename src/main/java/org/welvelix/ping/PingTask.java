package org.welvelix.ping;

import java.lang.ref.WeakReference;

import org.b.a.d_2;

class PingTask implements Runnable {

    /**
     * A weak reference, so a queued task does not keep a discarded connection alive.
     */
    private WeakReference<d_2> connectionRef;

    /**
     * Delay between two ping attempts.
     */
    private int retryDelayMillis = 1000;
    private int maxAttempts = 1;

    protected PingTask(d_2 connection) {
        connectionRef = new WeakReference<d_2>(connection);
    }

    @Override
    public void run() {
        d_2 connection = connectionRef.get();
        // Returns without pinging or rescheduling. Pinging resumes only when schedulePing is
        // called again.
        if (connection == null || !connection.f()) {
            return;
        }

        // Send a ping to the server, trying up to 'maxAttempts' times.
        PingManager pingManager = PingManager.getManager(connection);

        boolean done = false;
        int attempts = 0;
        // With maxAttempts 1 the loop makes one attempt and never sleeps. With 3 it would wait 1 s
        // before each retry, on top of the ping timeouts.
        while (true) {
            if (attempts != 0) {
                try {
                    Thread.sleep(retryDelayMillis);
                }
                catch (InterruptedException e) {
                    // An interrupt, as from cancelPing, ends the task with no notification and no
                    // reschedule.
                    return;
                }
            }
            if (pingManager.ping()) {
                done = true;
                pingManager.lastPongTime = System.currentTimeMillis();
                break;
            }
            attempts++;
            if (attempts >= maxAttempts)
                break;
        }

        // After a failure no further ping is scheduled from here.
        if (!done) {
            // The server hasn't responded after all the attempts, so signal that
            // the ping has failed
            for (PingFailureListener l : pingManager.getFailureListeners().toArray(new PingFailureListener[0])) {
                l.onPingFailed(connection);
            }
        } else {
            // The server responded so schedule new ping according to interval
            pingManager.schedulePing();
        }
    }
}
