/*
 * Captures a call and its state when built, then passes both to InCallActivity.updateCallDisplay
 * when run, on whichever thread runs it.
 */
package hk.pridefen.taldazo.call;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;

class CallStateUpdater implements Runnable {
	final InCallActivity activity;
	final LinphoneCall call;
	final State state;

	CallStateUpdater(InCallActivity activity, LinphoneCall call, State state) {
		this.activity = activity;
		this.call = call;
		this.state = state;
	}

	public void run() {
		activity.updateCallDisplay(call, state);
	}
}
