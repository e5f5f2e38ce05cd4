/*
 * Splash screen message switch: 0 runs initData, 1 builds views and goes to main, 2 chooses
 * between the usage guide and main, and 3 checks for updates.
 */
package hk.pridefen.taldazo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.network.IntentKeys;
import hk.pridefen.taldazo.ui.UsageGuideActivity;

class SplashHandler extends Handler {

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	final SplashActivity activity;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.initData();
		} else if (msg.what == 1) {
			activity.initViews();
			activity.goToMain();
		} else if (msg.what == 2) {
			// One flag per version, with dots removed; version name "2.8.6" gives the key
			// "isThisVersionFirstRun_286".
			String runVersion = String.format("isThisVersionFirstRun_%1$s",
					MessageHelper.getVersionName(activity).replace(".", ""));
			// A missing key defaults to true, so the first launch of each new version counts as a
			// first run.
			boolean isVersionFirstRun = activity.prefs.getBoolean(runVersion, true);
			// these version codes skip the usage guide
			boolean isGuideAvailable = !"286".equals(activity.versionCode)
					&& !"287".equals(activity.versionCode) && !"288".equals(activity.versionCode);
			if (isVersionFirstRun) {
				activity.markFirstRun();
				// Cleared with a synchronous commit before navigating, so the next launch of this
				// version goes straight to main.
				activity.prefs.edit().putBoolean(runVersion, false).commit();

				if (isGuideAvailable) {
					Intent intent = new Intent(activity, UsageGuideActivity.class);
					intent.putExtra(IntentKeys.sourceKey, "SPLASH");
					activity.startActivity(intent);
					// The splash is finished so back navigation from the guide does not return to
					// it.
					activity.finish();
				} else {
					activity.goToMain();
				}
			} else {
				activity.goToMain();
			}
		} else if (msg.what == 3) {
			activity.checkUpdate();
		}
	}
}
