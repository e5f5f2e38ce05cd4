/*
 * Loads settings and then the IM server into the splash activity's settings. It reaches the
 * activity through the SplashLoadTask that created it.
 */
package hk.pridefen.taldazo;

import hk.pridefen.taldazo.network.SettingsLoader;

class SplashSyncRunnable implements Runnable {

	SplashSyncRunnable(SplashLoadTask task) {
		this.task = task;
    }

	final SplashLoadTask task;

	@Override
	public void run() {
		SettingsLoader.loadSettings(task.activity.getApplicationContext(), task.activity.settings);
		SettingsLoader.loadImServer(task.activity.getApplicationContext(), task.activity.settings);
    }
}
