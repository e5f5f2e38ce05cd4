/*
 * Announces an available update using static atomic references to the current activity and the
 * latest main activity. When an activity is current, notifyUpdate shows an update dialog on it.
 * Otherwise it posts a notification whose intent reopens MainActivity carrying the update details
 * in extras. handleNotificationIntent reads those extras back into the same dialog, and also shows
 * plain message dialogs for id 100. The choice depends on activities registering with
 * setCurrentActivity and clearing themselves with clearCurrentActivity.
 */
package hk.pridefen.taldazo.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.update.UpdateDialog;

import java.util.concurrent.atomic.AtomicReference;

public class UpdateNotifier {
	
	/**
	 * Null when no activity is registered, which sends updates to the notification path.
	 */
	private static AtomicReference<Activity> currentActivity = new AtomicReference<Activity>();
	private static AtomicReference<Activity> mainActivity = new AtomicReference<Activity>();
	
	public static Activity getCurrentActivity() {
		return currentActivity.get();
	}
	
	/**
	 * Any activity becomes current, but only a MainActivity also replaces the remembered main
	 * activity.
	 */
	public static void setCurrentActivity(Activity activity) {
		currentActivity.set(activity);
		if(activity instanceof MainActivity) { // remember current main activity
			mainActivity .set(activity);
		}
	}
	
	private static void showUpdateDialog(Activity activity, Settings settings,
			String version, String message, String url, int filesize,
			String md5) {
		new UpdateDialog(activity,settings, version, message, url, filesize, md5).showUpdatePrompt();
	}
	
	/**
	 * A failure to show the dialog is printed and swallowed.
	 */
	public static void showMessageDialog(Activity activity, String message) { // show an alert dialog 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
		builder.setTitle(R.string.notification); 
		builder.setMessage(message);  
		builder.setIcon(R.drawable.app_icon); 
		builder.setPositiveButton(R.string.ok, null); 
		builder.setCancelable(true); 
		try { 
			builder.show(); 
		} catch(Throwable t) { 
			t.printStackTrace(); 
		} 
	}

	public static void notifyUpdate(Context context, Settings settings,
			String version, String message, String url, int filesize,
			String md5) {
		
		// Read once, so an activity cleared after this read still receives the dialog.
		Activity activity = currentActivity.get();
		if(activity != null) { // activity is live, show the update dialog
			showUpdateDialog(  activity, settings, version, message, url, filesize, md5);
		}
		else { // show a notification
			showUpdateNotification(
					 context,
					version,
					message,
					url,
					filesize,
					md5);
		}
	}

	private static void showUpdateNotification(Context context, String version,
			String message, String url, int filesize, String md5) {
		NotificationManager notificationManager =  ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );			
		
		// opens MainActivity with the update details on notification click
		Intent intent = new Intent(context,MainActivity.class);
		
		Bundle b = new Bundle();
		// Id 101 matches the update branch of handleNotificationIntent. These keys must match the
		// ones read back there.
		b.putInt("cloudconstant_id", 101);
		b.putString("cloudconstant_version", version);
		b.putString("cloudconstant_url", url);
		b.putInt("cloudconstant_filesize", filesize);
		b.putString("cloudconstant_md5", md5);
		b.putString("cloudconstant_message", message);
		intent.putExtras(b);
		// The new-task flag is set because the context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(context,3,intent,Intent.FLAG_ACTIVITY_NEW_TASK);
	
		Notification notification = new Notification();
		notification.icon = R.drawable.ad_icon_small;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.GREEN;
		// The LED flashes green for 1 ms every 5000 ms.
		notification.ledOnMS = 1 ;
		notification.ledOffMS = 5000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;			
		
		
		/* Set the latest event information and pending intent */
		notification.setLatestEventInfo(context, context.getString(R.string.update_notification_title, version), message, pIntent);
		// The fixed id 101 replaces any earlier update notification instead of stacking them.
		notificationManager.notify(101, notification);
	}

	public static boolean handleNotificationIntent(Activity activity,
			Settings settings, Intent intent) {
		boolean handled = false;
		Bundle b = intent.getExtras();		
		if(b != null) {
			// getInt returns 0 when the key is absent, so neither branch runs and the method
			// returns false.
			int id = b.getInt("cloudconstant_id");
			// Id 100 carries only a message, shown in a plain alert.
			if( id ==  100) {
				showMessageDialog(activity, b.getString("cloudconstant_message"));
				
				handled = true;
			} 
			else if(id == 101 ) {
				String version = b.getString("cloudconstant_version");
				String url = b.getString("cloudconstant_url");
				// A missing filesize reads as 0.
				int filesize = b.getInt("cloudconstant_filesize");
				String md5 = b.getString("cloudconstant_md5");
				String message = b.getString("cloudconstant_message");
				new UpdateDialog(activity,settings, version, message, url, filesize, md5).showUpdatePrompt();				
				
				handled = true;				
			}
		}
		// True tells the caller the intent was an update or message notification.
		return handled;
	}

	public static Activity getMainActivity() {
		return mainActivity.get();
	}
	
	public static void clearCurrentActivity(Activity activity) {
		Activity old = currentActivity.get();
		// The identity check keeps a newer activity registered. Example: A is set, then B is set,
		// and A's clear leaves B current.
		if(old != null && old == activity) {
			currentActivity.set(null);
		}
	}
	
	public static void setMainActivity(Activity activity) {
		// Unlike setCurrentActivity, this sets the reference without checking the activity's type.
		mainActivity.set(activity);
	}
	
	public static void clearMainActivity(Activity activity) { 
		Activity old = mainActivity.get();
		// Clears only when the same instance is still remembered, as in clearCurrentActivity.
		if(old != null && old == activity) {
			mainActivity.set(null);
		}
	}
	

}
