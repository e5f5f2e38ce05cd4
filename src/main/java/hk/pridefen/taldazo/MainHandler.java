/*
 * Main-thread message switch for MainActivity. Code 0 starts a logout AccountTask, 1 a login task,
 * 2 dials from the launching intent, 3 shows the outgoing-call dialog for the CallRecord in obj,
 * and 6 turns on contact sync. Other codes are ignored. Messages that arrive after the activity is
 * collected are dropped.
 */
package hk.pridefen.taldazo;

import android.os.Handler;
import android.os.Message;

import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.call.CallRecord;
import hk.pridefen.taldazo.call.OutcallAdvDialog;
import hk.pridefen.taldazo.events.UpdateNotifier;

import java.lang.ref.WeakReference;

final class MainHandler extends Handler {
	public MainHandler(final MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
	}

	private final WeakReference<MainActivity> activityRef;

	@Override
	public void handleMessage(final Message msg) {
		final MainActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		if (msg.what == 0) {
			new AccountTask(activity, 0).execute();
		} else if (msg.what == 1) {
			new AccountTask(activity, 1).execute();
		} else if (msg.what == 2) {
			CallDialer.startCallFromIntent(activity, activity.prefs,
					activity.accountInfo, activity.getIntent());
			// Clears the intent's data after dialing so a later message 2 does not find the same
			// URI.
			activity.getIntent().setData(null);
		} else if (msg.what == 3) {
			// obj must hold a CallRecord, otherwise the cast throws.
			final CallRecord cr = (CallRecord) msg.obj;
			OutcallAdvDialog outcallAdvDialog = new OutcallAdvDialog(activity,
					activity.accountInfo, cr.getDialNumber());
			outcallAdvDialog.setCallInfo(cr.getContactName(), cr.getContactNumber(), cr.getLocation(), cr.getCallMode(),
					cr.getRoute());
			outcallAdvDialog.setCallType(cr.getCallType());
			// The dialog is shown on UpdateNotifier's current activity, which need not be this
			// one.
			outcallAdvDialog.show(UpdateNotifier.getCurrentActivity());
		} else if (msg.what == 6) {
			activity.setContactSync(true);
		}
	}
}
