/*
 * Shows the text as a long toast on the activity; the thread that runs it needs a Looper, such as
 * the main thread.
 */
package hk.pridefen.taldazo;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	
	ToastRunnable(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	final MainActivity activity;
	final String text;

	@Override
	public void run() {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
