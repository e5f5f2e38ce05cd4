package hk.pridefen.taldazo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.contacts.ContactGroups;

/**
 * The scheduled group call alarm set by GroupOrderActivity through AlarmHelper: the order goes back
 * to unscheduled, and a notification opens the group's member screen to start the call.
 */
public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String groupId = intent.getStringExtra("cloudconstant_code");
		String name = intent.getStringExtra("cloudconstant_name");
		int id = intent.getIntExtra("cloudconstant_id", 0);
		ContactGroups.resetStyle(groupId, context);
		Intent members = new Intent(context, GroupMemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("cloudconstant_id", groupId).putExtra("cloudconstant_name", name);
		PendingIntent pi = PendingIntent.getActivity(context, id, members,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_notification)
				.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
				.setContentTitle(context.getString(R.string.conference_timer)).setContentText(name)
				.setContentIntent(pi).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("timer", id, notification);
	}
}
