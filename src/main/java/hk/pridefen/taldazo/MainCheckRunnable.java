/*
 * Asks ContactQueries whether contacts have changed and, if so, sends an empty message 6 to
 * eventHandler. Otherwise it does nothing.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.network.ContactQueries;

class MainCheckRunnable implements Runnable {
    final MainActivity m;

    MainCheckRunnable(MainActivity m) {
        this.m = m;
    }

    @Override
    public void run() {
        if (ContactQueries.checkContactsChanged(m)) {
            m.eventHandler.sendEmptyMessage(6);
        }
    }

}
