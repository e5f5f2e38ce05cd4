/*
 * Starts all three wheels scrolling, each by its own random distance.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

class SpinWheelsTask extends AsyncTask<Void, Void, Void> {
	final SlotMachineActivity activity;

	SpinWheelsTask(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Math.random() * 100 truncates to 0 through 99, so each distance lies between -350 and
		// -251.
		activity.wheelLeft.scroll((int) (Math.random() * 100.0D) - 350, 50000);
		activity.wheelMiddle.scroll((int) (Math.random() * 100.0D) - 350, 50000);
		activity.wheelRight.scroll((int) (Math.random() * 100.0D) - 350, 50000);
		return null;
	}
}
