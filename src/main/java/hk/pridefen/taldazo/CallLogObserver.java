/*
 * Content observer that, on each change, recomputes the activity's unreadCount through queryUserId
 * and posts it to callHandler as message 1 with the count as obj.
 */
package hk.pridefen.taldazo;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {

	CallLogObserver(MainActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
    }

	final MainActivity activity;

	@Override
	public void onChange(boolean selfChange) {
		activity.unreadCount = activity.queryUserId();
		activity.callHandler.obtainMessage(1, activity.unreadCount).sendToTarget();
	}

}
