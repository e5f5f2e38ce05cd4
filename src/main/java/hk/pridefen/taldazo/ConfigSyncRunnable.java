/*
 * When run, calls SettingsLoader.loadSettings with the activity and its accountInfo on the thread
 * that executes it.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.network.SettingsLoader;

class ConfigSyncRunnable implements Runnable {
	ConfigSyncRunnable(MainActivity activity) {
		this.activity = activity;
    }

	final MainActivity activity;

	@Override
    public void run() {
    	SettingsLoader.loadSettings(activity, activity.accountInfo);
    }
}
