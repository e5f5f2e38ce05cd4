/*
 * Turns each received broadcast into a status-bar notification with lights, sound and vibration
 * that opens MainActivity when tapped. onReceive stores the context and the notification service
 * in fields and then calls showNotification, which depends on both being set. The extras are read
 * into locals, but the notification's title and text are fixed strings, and only the message extra
 * reaches it, as ticker text.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.pridefen.taldazo.MainActivity;

public class IMReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    /**
     * A constant id means each new notification replaces the one before.
     */
    private final int notificationId = 1;
    private Context context;

    public void showNotification(String ID, String KEY, String title,
                                 String message, String uri) {
        Notification notification = new Notification();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.tickerText = message;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP with
        // CLEAR_TOP reuses a running MainActivity instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "聚聚", "您有新信息,请查看!",
                contentIntent);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String ID = intent.getStringExtra("ID");
        String KEY = intent.getStringExtra("KEY");
        String title = intent.getStringExtra("聚聚");
        String message = intent.getStringExtra("您有新信息,请查看!");
        String uri = intent.getStringExtra("URI");
        showNotification(ID, KEY, title, message, uri);
    }
}
