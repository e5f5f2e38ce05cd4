/*
 * Runs a logout (mode 0) or a login/re-registration (mode 1) for MainActivity as an AsyncTask.
 * onPreExecute shows an indeterminate, cancelable progress dialog on the UI thread. doInBackground
 * does the service work off the UI thread and then pauses. onPostExecute dismisses the dialog and,
 * only after a logout, sends the user to the login screen. Each step fetches the activity from a
 * weak reference and skips its work if the activity has been collected.
 */
package hk.pridefen.taldazo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.Base64Util;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.model.AccountInfo;

import java.lang.ref.WeakReference;

import org.linphone.SipStackService;

final class AccountTask extends AsyncTask<String, Void, Integer> {

	/**
	 * Weak so a task that outlives the activity does not keep it in memory; every callback
	 * re-reads it and checks for null.
	 */
	private final WeakReference<MainActivity> activityRef;
	/**
	 * 0 means logout and 1 means login; any other value shows no dialog, does no work and returns
	 * 0.
	 */
	private final int mode;
	private ProgressDialog progressDialog;

	public AccountTask(final MainActivity activity, final int mode) {
		this.mode = mode;
		activityRef = new WeakReference<MainActivity>(activity);
	}

	@Override
	protected Integer doInBackground(String... params) {
		final MainActivity activity = activityRef.get();
		if (activity == null) {
			return 0;
		}
		if (mode == 0) {

			// Removes the saved password; mode 1 writes it back from the session account when the
			// SIP stack is not ready.
			activity.putPref("pref_passwd_key", null);
			activity.stopCloudService();

			// Resources are released only when the SIP stack is running; otherwise there is
			// nothing to tear down.
			if (SipStackService.isReady()) {
				TaldaZoService.getInstance().releaseResources();
			}
			UserSession.clearAccount(activity.accountInfo);
			// Fixed 3000 ms pause before returning; an interrupt is only printed and the task
			// still returns normally.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		} else if (mode == 1) {

			// A running SIP stack is restarted in place by a release followed by an init;
			// otherwise credentials are written to prefs and the cloud service is started.
			if (SipStackService.isReady()) {
				TaldaZoService.getInstance().releaseResources();
				TaldaZoService.getInstance().initLinphoneManager();
			} else {
				AccountInfo account = UserSession
						.getAccount(activity.accountInfo);
				activity.putPref("pref_username_key", account.getCode());
				// Stored Base64-encoded under the same key that mode 0 clears.
				activity.putPref("pref_passwd_key",
						Base64Util.encode(account.getPassword()));

				activity.startCloudService();
			}

			// Checked after the branch above, so the balance check is skipped whenever
			// TaldaZoService is not ready at this point.
			if (TaldaZoService.isReady()) {
				TaldaZoService.getInstance().checkAccountBalance();
			}

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 1;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Any exception from dismissing is printed and ignored, so the logout navigation below
		// still runs.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a logout navigates: it stops the cloud service again, opens login and finishes this
		// activity.
		if (mode == 0) {
			MainActivity activity = activityRef.get();
			if (activity != null) {
				activity.stopCloudService();
				activity.openLogin();
				activity.finish();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		final MainActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		try {
			if (mode == 0) {
				// The two true arguments make the dialog indeterminate and cancelable.
				progressDialog = ProgressDialog.show(activity, null, activity
						.getString(R.string.account_logout_process), true,
						true);
				progressDialog.show();
			} else if (mode == 1) {
				progressDialog = ProgressDialog.show(activity, null, activity
						.getString(R.string.account_login_process), true, true);
				progressDialog.show();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

}
