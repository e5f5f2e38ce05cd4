/*
 * Splash background work. It loads activity data and, in thin releases, starts a separate
 * SplashSyncRunnable thread for settings. It then reads all contacts and replaces the stored copy.
 * Finally, on the main thread, it asks the activity's handler for message 2 one second later.
 */
package hk.pridefen.taldazo;

import android.os.AsyncTask;
import android.os.Build;

import hk.pridefen.taldazo.contacts.ContactDao;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;

import java.util.List;

class SplashLoadTask extends AsyncTask<Void, Void, Void> {

	SplashLoadTask(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	final SplashActivity activity;

	@Override
	protected Void doInBackground(Void... params) {

		activity.loadData();

		if (Boolean.parseBoolean(activity.getString(R.string.thin_release)) == true) {
			// Runs on its own thread and is not awaited, so message 2 may be handled before the
			// sync finishes.
			Thread thread = new Thread(new SplashSyncRunnable(this));
			thread.start();
		}

		List<ContactInfo> contactList = null;
		// SDK levels above 7 read contacts ordered by sort key; older ones order by name.
		if (Build.VERSION.SDK_INT > 7) {
			contactList = ContactQueries.getAllContactsBySortKey(activity.getApplicationContext());
		} else {
			contactList = ContactQueries.getAllContactsByName(activity.getApplicationContext());
		}
		// A null list leaves the stored contacts unchanged.
		if (contactList != null) {
			ContactDao.replaceContacts(activity.getApplicationContext(), contactList);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.handler.sendEmptyMessageDelayed(2, 1000);
	}
}
