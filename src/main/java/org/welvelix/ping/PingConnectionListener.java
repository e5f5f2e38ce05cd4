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
     * Pinging and its thread stop on close and on error. Only b() schedules it again.
     */
    @Override
    public void a() {
        // Stop running tasks
        manager.stopPinging();
    }

    @Override
    public void a(Exception e) {
        manager.stopPinging();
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
