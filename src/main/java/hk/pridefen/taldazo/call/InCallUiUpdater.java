/*
 * Runnable that syncs the in-call toggles with the activity's speaker and mute fields and with the
 * core's call list. Hold is checked only when exactly one call is paused; with zero, two or more
 * paused calls it is unchecked.
 */
package hk.pridefen.taldazo.call;

import java.util.Arrays;
import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;

class InCallUiUpdater implements Runnable {
	final InCallActivity activity;

	InCallUiUpdater(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.speakerButton.setChecked(activity.speakerOn);
		activity.muteButton.setChecked(activity.micMuted);

		List<LinphoneCall> pausedCalls = LinphoneUtils.getCallsInState(LinphoneManager.getLc(),	Arrays.asList(new State[] { State.Paused }));
		if (pausedCalls.size() == 1) {
			activity.holdButton.setChecked(true);
		} else {
			activity.holdButton.setChecked(false);
		}
	}
}
