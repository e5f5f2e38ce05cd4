// Stands in for the stats SDK's activity tracker: nothing is sent from here.
package com.stats.agent;

import android.content.Context;

public class ActivityTracker {
	public static void pause(Context context) {
	}

	public static void resume(Context context) {
	}
}
