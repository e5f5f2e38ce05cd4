/*
 * Shows the crash toast from its own thread. Looper.prepare gives the thread a message queue so
 * Toast can work there, and Looper.loop keeps it running.
 */
package hk.pridefen.taldazo;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}
	
	final CrashHandler crashHandler;

	public void run() {
		Looper.prepare();
		try {
			Toast.makeText(crashHandler.context, R.string.app_name_crashed,
					Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Looper.loop();
	}
}
