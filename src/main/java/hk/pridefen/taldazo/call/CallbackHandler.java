/*
 * Drives the callback activity through messages: what 1 advances its countdown and what 2 shows
 * the active call. The activity is held weakly, so messages arriving after it is collected do
 * nothing.
 */
package hk.pridefen.taldazo.call;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CallbackHandler extends Handler {
	private final WeakReference<InCallbackActivity> activityRef;

	public CallbackHandler(InCallbackActivity activity) {
		super();
		activityRef = new WeakReference<InCallbackActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		InCallbackActivity activity = activityRef.get();
		if (activity == null) {
		} else if (1 == msg.what) {
			activity.tickCountdown();
		} else if (2 == msg.what) {
			activity.showActiveCall();
		} else if (msg.what == 4) {
		}
	}
}
