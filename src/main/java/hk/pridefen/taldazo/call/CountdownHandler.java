package hk.pridefen.taldazo.call;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that counts down the remaining seconds of an outcall attempt and
 * dismisses the dialog once the countdown has run out.
 */
final class CountdownHandler extends Handler {
	
	/**
	 * Held weakly so that pending messages do not keep the dialog alive; once it is collected, the
	 * countdown chain stops.
	 */
	private final WeakReference<OutcallAdvDialog> activityRef;
	/**
	 * Never reset, so one handler instance runs a single 15-step countdown.
	 */
	private int count = 0;
	
	public CountdownHandler(OutcallAdvDialog context) {
		activityRef = new WeakReference<OutcallAdvDialog>(context);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			OutcallAdvDialog host = activityRef.get();
			if (host != null)
				if (count >= 15) {
					host.dismiss();
				} else {
					count++;
					host.showCountdown(15 - count);
					sendEmptyMessageDelayed(1, 1000);
				}
			break;
		}
	}

}
