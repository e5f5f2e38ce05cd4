/*
 * Dismisses the indicator's dialog when a DISMISS_DIALOG message arrives; RecordingIndicator posts
 * one 1000 ms after it shows its too-short state.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final static int DISMISS_DIALOG = 34;
	final RecordingIndicator recordingIndicator;

	DismissHandler(RecordingIndicator recordingIndicator) {
		this.recordingIndicator = recordingIndicator;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DISMISS_DIALOG:
			// Errors from dismissing are printed and dropped.
			try {
				if (this.recordingIndicator.dialog != null) {
					this.recordingIndicator.dialog.dismiss();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
