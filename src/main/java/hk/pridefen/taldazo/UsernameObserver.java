/*
 * On each change, gets the unread chat count for the stored user name from ChatStore and posts the
 * total to callHandler as message 2. With no stored user name it posts 0.
 */
package hk.pridefen.taldazo;

import android.database.ContentObserver;
import android.os.Handler;

import hk.pridefen.taldazo.contacts.ChatStore;

class UsernameObserver extends ContentObserver {

	final MainActivity activity;

	UsernameObserver(MainActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		String username = activity.prefs.getString(
				"pref_username_key", null);
		int totalUnreadCount = 0;
		if (username != null) {
			totalUnreadCount = ChatStore.getUnreadCount(
					activity, username);
		}
		activity.callHandler.obtainMessage(2, totalUnreadCount)
				.sendToTarget();
	}
}
