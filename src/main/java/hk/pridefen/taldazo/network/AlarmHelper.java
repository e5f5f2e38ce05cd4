/*
 * Schedules and cancels one-shot broadcasts to TimerReceiver through AlarmManager. timerId is the
 * PendingIntent request code, which lets cancelTimer find the alarm that scheduleTimer set for the
 * same id.
 */
package hk.pridefen.taldazo.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import hk.pridefen.taldazo.service.TimerReceiver;

public class AlarmHelper {

	public static void scheduleTimer(Context context,int timerId,String code,String name,String type,long time) {
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, TimerReceiver.class);
    	intent.putExtra("cloudconstant_code", code);
    	intent.putExtra("cloudconstant_name", name);
    	intent.putExtra("grouptype", type);
    	intent.putExtra("cloudconstant_id", timerId);
        PendingIntent pi = PendingIntent.getBroadcast(context, timerId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // time is a delay in milliseconds on the elapsed-realtime clock, which keeps counting
        // during sleep; the WAKEUP type wakes the device when the alarm fires.
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+time, pi);
    }
	public static void cancelTimer(Context context,int timerId) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
       	Intent ntent = new Intent(context, TimerReceiver.class);
       	// Extras play no part in PendingIntent matching, so this bare Intent with the same
       	// component and request code matches the scheduled alarm.
       	PendingIntent alarmIntent = PendingIntent.getBroadcast(context, timerId, ntent, PendingIntent.FLAG_UPDATE_CURRENT);

       	alarmMgr.cancel(alarmIntent);
    }
}
