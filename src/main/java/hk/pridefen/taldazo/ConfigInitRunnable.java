/*
 * Runs LinphoneManager.initFromConf with the activity, the SIP settings, false and the profile
 * name. A LinphoneConfigException is printed and swallowed, so callers get no failure signal.
 */
package hk.pridefen.taldazo;

import org.linphone.LinphoneManager;

import hk.taldazo.sipstack.config.SipSettings;

class ConfigInitRunnable implements Runnable {
	ConfigInitRunnable(MainActivity activity, SipSettings config, String profile) {
		this.activity = activity;
		this.config = config;
		this.profile = profile;
    }

	final MainActivity activity;
	final SipSettings config;
	final String profile;

	@Override
    public void run() {
        try {
            LinphoneManager.getInstance().initFromConf(activity, config, false, profile);
        } catch (LinphoneManager.LinphoneConfigException e) {
            e.printStackTrace();
        }
    }
}
