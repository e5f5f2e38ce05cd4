/*
 * Runnable that records the in-call timer as started and, when the layout has the timer view,
 * shows it with its default text.
 */
package hk.pridefen.taldazo.call;

import android.view.View;
import android.widget.Chronometer;

import hk.pridefen.taldazo.R;

class ChronometerStarter implements Runnable {
	final InCallActivity activity;

	ChronometerStarter(InCallActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setTimerStarted(true);
		Chronometer timer = (Chronometer) activity.findViewById(R.id.call_timer);
		if (timer != null) {
			timer.setVisibility(View.VISIBLE);
			timer.setText(R.string.hour_default);
		}
	}
}
