package hk.pridefen.taldazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.events.UpdateNotifier;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.settings.AppSettings;

import org.linphone.LinphoneManager;
import org.linphone.SipStackService;

/**
 * Launch screen. Message 0 loads the data through SplashLoadTask, which sends message 2 when done;
 * with the SIP manager already up, message 1 goes straight on to MainActivity.
 */
public class SplashActivity extends Activity {
	SharedPreferences prefs;
	Settings settings;
	/** The package version code, for example "286". */
	String versionCode;
	SplashHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		settings = new AppSettings(this);
		try {
			versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler = new SplashHandler(this);
		handler.sendEmptyMessage(LinphoneManager.isInstanciated() ? 1 : 0);
	}

	void initViews() {
		setContentView(R.layout.splash);
	}

	void initData() {
		initViews();
		new SplashLoadTask(this).execute();
	}

	/**
	 * Runs on SplashLoadTask's thread: the stored account is saved again with its login time, and
	 * the phone area database is installed.
	 */
	void loadData() {
		AccountInfo account = UserSession.getAccount(settings);
		if (account != null) {
			new Thread(new SplashSaveAccountRunnable(this, account)).start();
		} else {
			new Thread(new SplashDataRunnable(this)).start();
		}
	}

	/**
	 * First run of this version: the login screen clears the old caches.
	 */
	void markFirstRun() {
		prefs.edit().putBoolean(LoginActivity.firstRunKey, true).commit();
	}

	/**
	 * Shows the update that a notification intent carries.
	 */
	void checkUpdate() {
		UpdateNotifier.handleNotificationIntent(this, settings, getIntent());
	}

	/**
	 * Starts the service, then opens MainActivity once the SIP manager exists, since MainActivity
	 * sends the user back here without it. The intent goes on with its data and extras.
	 */
	void goToMain() {
		if (!SipStackService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN).setClass(this, TaldaZoService.class)
					.putExtra("auto_register", UserSession.hasAccount(settings)));
		}
		new Thread(() -> {
			while (!LinphoneManager.isInstanciated()) {
				SystemClock.sleep(100);
			}
			runOnUiThread(() -> {
				startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
				finish();
			});
		}).start();
	}
}
