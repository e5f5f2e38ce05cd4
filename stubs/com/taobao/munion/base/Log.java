// Stands in for the Munion ad SDK's logger: android.util.Log under the tag "Munion".
package com.taobao.munion.base;

public class Log {
	private static final String TAG = "Munion";

	public static void e(Throwable t, String msg) {
		android.util.Log.e(TAG, msg, t);
	}

	public static void w(String format, Object... args) {
		android.util.Log.w(TAG, String.format(format, args));
	}
}
