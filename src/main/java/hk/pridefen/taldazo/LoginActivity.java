package hk.pridefen.taldazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.sipstack.listener.RegistrationListener;
import hk.taldazo.sipstack.listener.SipEventDispatcher;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.settings.AppSettings;

import java.util.Date;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

/**
 * Login by password, by SMS self-registration, or by a code sent to the number (sign-up or reset).
 * loginState is 0 when idle, 1 while waiting for the password that the server sends by SIP
 * MESSAGE, 2 while waiting for the registration result of a password login. mode is 2 while the
 * send button counts down, 1 while the resend button does.
 */
public class LoginActivity extends Activity implements View.OnClickListener, RegistrationListener {
	/** Set by the splash on the first run of a version and cleared by ClearCacheTask. */
	static final String firstRunKey = "login_first_run";

	Settings config;
	SharedPreferences prefs;
	int loginState = 0;
	int mode = 0;
	Date codeSentTime;
	Button sendCodeButton;
	Button resendCodeButton;
	TextView countdownText;
	final LoginHandler loginHandler = new LoginHandler(this);
	EditText usernameField;
	EditText passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = new AppSettings(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored account needs no login, for example after the usage guide.
		if (UserSession.hasAccount(config)) {
			openMain();
			return;
		}
		setContentView(R.layout.login);
		usernameField = (EditText) findViewById(R.id.login_username);
		passwordField = (EditText) findViewById(R.id.login_password);
		sendCodeButton = (Button) findViewById(R.id.send_code_button);
		resendCodeButton = (Button) findViewById(R.id.resend_code_button);
		countdownText = (TextView) findViewById(R.id.countdown_text);
		usernameField.setText(prefs.getString("pref_username_key", ""));
		FocusChangeListener focusListener = new FocusChangeListener(this);
		usernameField.setOnFocusChangeListener(focusListener);
		passwordField.setOnFocusChangeListener(focusListener);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		resendCodeButton.setOnClickListener(this);
		findViewById(R.id.logcat_button).setOnClickListener(new LogcatStartListener(this));
		SipEventDispatcher.getInstance().addRegistrationListener(this);
		if (prefs.getBoolean(firstRunKey, false)) {
			new ClearCacheTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SipEventDispatcher.getInstance().removeRegistrationListener(this);
		loginHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		String username = usernameField.getText().toString().trim();
		String password = passwordField.getText().toString();
		int id = v.getId();
		if (id == R.id.register_button) {
			new SmsPlatformTask(this).execute();
		} else if (TextUtils.isEmpty(username)
				|| (id == R.id.login_button && TextUtils.isEmpty(password))) {
			MessageHelper.showToast(this, R.string.first_launch_no_login_password);
		} else if (id == R.id.login_button) {
			new LoginTask(this, false).execute(username, password);
		} else {
			// The code goes out once confirmed; ResendCodeListener starts the countdown.
			mode = (v == sendCodeButton) ? 2 : 1;
			loginState = 1;
			codeSentTime = new Date();
			new AlertDialog.Builder(this).setTitle(R.string.confirm_title)
					.setMessage(getString(R.string.login_send_code_confirm, username))
					.setPositiveButton(R.string.ok, new ResendCodeListener(this, mode, username))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * A null value removes the key.
	 */
	void putPref(String key, String value) {
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, value).commit();
		}
	}

	/**
	 * Runs on LoginTask's thread once the credentials are stored. Without a password (after SMS
	 * registration) the server sends one and the login is reset after 60 s, as for a code;
	 * with one, message 1 gives up after 60 s.
	 */
	void onLoginComplete(boolean autoLogin) {
		loginState = autoLogin ? 1 : 2;
		startMainScreen();
		loginHandler.sendEmptyMessageDelayed(autoLogin ? 2 : 1, 60000);
	}

	/**
	 * Makes the stored credentials the session's account and registers them, through the running
	 * SIP manager or by starting the service. The result comes to onRegistrationState.
	 */
	void startMainScreen() {
		AccountInfo account = new AccountInfo();
		account.setCode(prefs.getString("pref_username_key", null));
		String password = prefs.getString("pref_passwd_key", null);
		account.setPassword(password == null ? null : Base64Util.decode(password));
		UserSession.setAccount(config, account);
		try {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getInstance().initFromConf(this, config, false);
			} else {
				startService(new Intent(Intent.ACTION_MAIN).setClass(this, TaldaZoService.class)
						.putExtra("auto_register", true));
			}
		} catch (Exception e) {
			Logger.error("LoginActivity", "Error while initializing from config in login activity", e);
		}
	}

	void onFirstLoginFailed() {
		loginState = 0;
		putPref("pref_passwd_key", null);
		finishFirstLogin();
	}

	/**
	 * Drops the account of an attempt that did not register.
	 */
	void finishFirstLogin() {
		UserSession.clearAccount(config);
	}

	/**
	 * The number found by SMS self-registration logs in without a password.
	 */
	void onSmsCodeReceived(String phone) {
		if (TextUtils.isEmpty(phone)) {
			MessageHelper.showToast(this, R.string.getsmsnumber_faled);
			return;
		}
		usernameField.setText(phone);
		new LoginTask(this, true).execute(phone);
	}

	@Override
	public void onRegistrationChanged(LinphoneCore.RegistrationState state, RegistrationReason reason,
			int code, String message, String password) {
		runOnUiThread(new RegistrationStateRunnable(this, state, reason, code, message, password));
	}

	/**
	 * Only a login in progress reacts. In state 1 a failure is expected until the password has
	 * come, so only success counts there.
	 */
	void onRegistrationState(LinphoneCore.RegistrationState state, RegistrationReason reason,
			int code, String message, String details) {
		if (loginState == 0) {
			return;
		}
		if (state == LinphoneCore.RegistrationState.RegistrationOk) {
			loginState = 0;
			// The password may have come by SIP MESSAGE meanwhile, so the account is stored again.
			AccountInfo account = UserSession.getAccount(config);
			UserSession.setAccount(config, account);
			new Thread(new AccountSaveRunnable2(this, account)).start();
			new LoginToastThread(this).start();
			openMain();
		} else if (state == LinphoneCore.RegistrationState.RegistrationFailed && loginState == 2) {
			loginHandler.removeMessages(1);
			new LoginErrorToastThread(this, message).start();
			onFirstLoginFailed();
		}
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class).setData(getIntent().getData()));
		finish();
	}
}
