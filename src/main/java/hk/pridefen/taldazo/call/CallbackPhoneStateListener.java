/*
 * Watches the phone's call state for the callback screen and ends that screen's call once the
 * phone starts ringing, after logging the incoming number. The activity is held weakly, and events
 * that arrive after it is collected are ignored. Idle and off-hook states get only the superclass
 * call.
 */
package hk.pridefen.taldazo.call;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

import hk.taldazo.common.log.Logger;

class CallbackPhoneStateListener extends PhoneStateListener {
	private static final String TAG_CALLBACK = "InCallbackActivity";
	private final WeakReference<InCallbackActivity> activityRef;

	public CallbackPhoneStateListener(InCallbackActivity activity) {
		super();
		activityRef = new WeakReference<InCallbackActivity>(activity);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		super.onCallStateChanged(state, incomingNumber);

		InCallbackActivity activity = activityRef.get();

		if (activity == null) {
			return;
		}

		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.i(TAG_CALLBACK, "响铃:来电号码" + incomingNumber);
			Logger.i(TAG_CALLBACK, "exitCallBackActivity");
			activity.endCall();
			break;
		}
	}

}
