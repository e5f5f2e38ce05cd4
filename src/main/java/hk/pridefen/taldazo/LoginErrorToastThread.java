/*
 * Formats the supplied message into the login_error string and shows it as a toast from a new
 * thread. The thread prepares its own Looper and then stays in Looper.loop().
 */
package hk.pridefen.taldazo;

import android.os.Looper;
import android.widget.Toast;

class LoginErrorToastThread extends Thread {
	final LoginActivity activity;
	final String message;

	LoginErrorToastThread(LoginActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		Looper.prepare();
		Toast.makeText(activity, activity.getString(R.string.login_error, message), Toast.LENGTH_SHORT).show();
		Looper.loop();
	}

}
