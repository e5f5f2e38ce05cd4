/*
 * Runnable that mirrors an audio route onto the in-call speaker toggle. Earpiece unchecks it,
 * speaker checks it, and any other state throws a RuntimeException.
 */
package hk.pridefen.taldazo.call;

import org.linphone.LinphoneSimpleListener.LinphoneOnAudioChangedListener.AudioState;

class AudioStateUpdater implements Runnable {
	final InCallActivity activity;
	final AudioState state;

	AudioStateUpdater(InCallActivity activity, AudioState state) {
		this.activity = activity;
		this.state = state;
	}

	public void run() {
		switch (state) {
		case EARPIECE:
			activity.speakerButton.setChecked(false);
			break;
		case SPEAKER:
			activity.speakerButton.setChecked(true);
			break;
		default:
			throw new RuntimeException("Unknown audio state " + state);
		}
	}
}
