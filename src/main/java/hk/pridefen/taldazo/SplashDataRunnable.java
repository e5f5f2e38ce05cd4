package hk.pridefen.taldazo;

import hk.pridefen.taldazo.data.PhoneAreaLookup;

/**
 * When run, installs the phone area database via PhoneAreaLookup, using the application context
 * rather than the activity.
 */
class SplashDataRunnable implements Runnable {
	SplashDataRunnable(SplashActivity activity) {
		this.activity = activity;
    }

	final SplashActivity activity;

	@Override
	public void run() {
		PhoneAreaLookup.installDatabase(activity.getApplicationContext());
	}
}
