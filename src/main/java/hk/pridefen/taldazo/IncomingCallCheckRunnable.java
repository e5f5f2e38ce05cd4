/*
 * Looks at the first Linphone call and chooses a screen: IncomingCallActivity while that call is
 * still incoming, otherwise the activity's call screen. Does nothing if LinphoneManager is not
 * instantiated or there are no calls.
 */
package hk.pridefen.taldazo;

import android.content.Intent;

import hk.pridefen.taldazo.call.IncomingCallActivity;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;

class IncomingCallCheckRunnable implements Runnable {

	IncomingCallCheckRunnable(MainActivity activity) {
		this.activity = activity;
    }

	final MainActivity activity;

	@Override
	public void run() {
		if(LinphoneManager.isInstanciated()) {
			if(LinphoneManager.getLc().getCallsNb() > 0) { 
				// Only the call at index 0 is examined, even when several calls exist.
				if(LinphoneManager.getLc().getCalls()[0].getState() == LinphoneCall.State.IncomingReceived) {
					activity.startActivity(new Intent(activity, IncomingCallActivity.class));
				} else {
					activity.startCallScreen(false);
				}
			}
		}
	}
}
