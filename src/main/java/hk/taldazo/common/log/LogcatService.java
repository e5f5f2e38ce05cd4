package hk.taldazo.common.log;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.FileCopier;

import java.io.File;
import java.io.IOException;

/**
 * Copies this process's logcat into <external storage>/<app label>/log/<now>.txt until the
 * service is stopped.
 */
public class LogcatService extends Service implements Runnable {

	private Thread worker;
	private Process process;
	private boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
		return START_STICKY;
	}

	public void run() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				getApplicationInfo().loadLabel(getPackageManager()) + "/log");
		dir.mkdirs();
		try {
			synchronized (this) {
				if (destroyed)
					return;
				process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
						"--pid=" + android.os.Process.myPid() });
			}
			FileCopier.copy(process.getInputStream(), new File(dir, DateUtils.now() + ".txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			destroyed = true;
			if (process != null)
				process.destroy();
		}
		super.onDestroy();
	}
}
