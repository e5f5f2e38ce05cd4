// Stands in for the StatsAgent analytics SDK: nothing is sent from here.
package com.stats.agent;

import android.app.Activity;

public class StatsAgent {
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
