package hk.taldazo.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;


/**
 * Toasts, network and app state, sizes and the keyboard. Names that do the same thing share one body.
 */
public class MessageHelper {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showMessage(Context context, int resId) {
		showToast(context, resId);
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * A user name and a password are saved in the default preferences.
	 */
	public static boolean isLoggedIn(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return !TextUtils.isEmpty(prefs.getString("pref_username_key", null))
				&& !TextUtils.isEmpty(prefs.getString("pref_passwd_key", null));
	}

	/**
	 * True when the app's process is not running in the foreground.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public static boolean isInBackground(Context context) {
		return isApplicationBroughtToBackground(context);
	}

	public static boolean shouldRunBackgroundTasks(Context context) {
		return isApplicationBroughtToBackground(context);
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int toPixels(Context context, int dip) {
		return dipToPx(context, dip);
	}

	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null)
			hideKeyboard(activity, view);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/**
	 * The XMPP resource: the platform and the app version.
	 */
	public static String getResource(Service service) {
		return "Android_" + getVersionName(service);
	}

	/**
	 * Opens a function of the app (a url without a scheme names its screen's class), or the url
	 * with whatever app handles it (the browser for web addresses).
	 */
	public static void openFunction(Activity activity, String url) {
		activity.startActivity(url.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				: new Intent().setClassName(activity, url));
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
