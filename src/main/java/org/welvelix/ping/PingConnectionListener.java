package org.welvelix.ping;

import org.b.a.j;

class PingConnectionListener implements j {

    final PingManager manager;


    PingConnectionListener(PingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(int openingStreamPing) {
    }

    /**
     * Pinging stops on close and on error. Only b() schedules it again.
     */
    @Override
    public void a() {
        // Stop running tasks
        manager.cancelPing();
    }

    @Override
    public void a(Exception e) {
        manager.cancelPing();
    }

    /**
     * Restarts the full interval from now.
     */
    @Override
    public void b() {
        // Resume pinging
        manager.schedulePing();
    }

    @Override
    public void b(Exception e) {
    }

}
