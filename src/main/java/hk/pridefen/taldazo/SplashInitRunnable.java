package hk.pridefen.taldazo;

import hk.pridefen.taldazo.data.PhoneAreaLookup;
import hk.pridefen.taldazo.network.SettingsLoader;

/**
 * Only when the thin_release string resource parses as true does it load settings and then the IM
 * server into activity.settings. In every case it then installs the area database, all in order on
 * the same thread.
 */
class SplashInitRunnable implements Runnable {
	SplashInitRunnable(SplashActivity activity) {
		this.activity = activity;
    }

	final SplashActivity activity;

	@Override
	public void run() {
		if (Boolean.parseBoolean(activity.getString(R.string.thin_release)) == true) {
			SettingsLoader.loadSettings(activity.getApplicationContext(), activity.settings);
			SettingsLoader.loadImServer(activity.getApplicationContext(), activity.settings);
		}
		PhoneAreaLookup.installDatabase(activity.getApplicationContext());
	}
}
