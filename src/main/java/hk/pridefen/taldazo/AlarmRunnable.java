package hk.pridefen.taldazo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Handler delays stop while the device sleeps, so on leaving for the background an alarm wakes
 * the service after one keep-alive period (100 s); its onStartCommand queues the next check.
 */
class AlarmRunnable implements Runnable {
	AlarmRunnable(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(activity, TaldaZoService.class)
				.putExtra("auto_register", true);
		PendingIntent pi = PendingIntent.getService(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 100000L, pi);
	}
}
