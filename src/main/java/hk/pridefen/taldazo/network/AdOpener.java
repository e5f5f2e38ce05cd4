package hk.pridefen.taldazo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens other screens and apps: the system's network settings when there is no network, and a
 * partner app at a page with the user's login.
 */
public class AdOpener {
	public static void open(Activity activity) {
		openAd(activity);
	}

	/**
	 * NEW_TASK lets a context that is not an activity start the settings screen.
	 */
	public static void openAd(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The app must be installed; its launch intent gets the url as data and the login JSON under
	 * "login".
	 */
	public static void openApp(Activity activity, String packageName, String url, String loginJson) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.setData(Uri.parse(url));
		intent.putExtra("login", loginJson);
		activity.startActivity(intent);
	}
}
