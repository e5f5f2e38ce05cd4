/*
 * Holds a call state and text and, when run, passes both to MainActivity.onCallEndState on
 * whichever thread executes it.
 */
package hk.pridefen.taldazo;

import org.linphone.core.LinphoneCall;

class CallStateRunnable implements Runnable {
	CallStateRunnable(MainActivity activity, LinphoneCall.State state, String message) {
		this.activity = activity;
		this.state = state;
		this.message = message;
	}

	final MainActivity activity;
	final LinphoneCall.State state;
	final String message;

	@Override
	public void run() {
		activity.onCallEndState(state, this.message);
    }
}
