package hk.pridefen.taldazo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ui.ShakeActivity;

/**
 * The sign-in reminder alarm set by ShakeActivity: a notification that opens the shake screen.
 */
public class SigninReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent shake = new Intent(context, ShakeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, shake, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ad_icon_small)
				.setAutoCancel(true)
				.setContentTitle(context.getString(R.string.signin_remind_title))
				.setContentText(context.getString(R.string.signin_remind_content))
				.setContentIntent(pi)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(102, notification);
	}
}
