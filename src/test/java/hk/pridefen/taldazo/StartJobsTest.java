package hk.pridefen.taldazo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.TabWidget;
import android.widget.TextView;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.tab.TabRegistry;
import hk.pridefen.taldazo.ui.UsageGuideActivity;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, usage guide, the three logins, the main screen and its service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Tabs.class, RealTabs.Spec.class, RealTabs.TabScreen.class, RealTabs.Group.class,
		RealTabs.Children.class })
public class StartJobsTest {
	static final String ME = "13800138000", PW = "123456";
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
	}

	@After
	public void tearDown() {
		app.stopService(new Intent(app, TaldaZoService.class));
		host.run(100);
		Server.stop();
	}

	String storedPassword() {
		String p = prefs.getString("pref_passwd_key", null);
		return p == null ? null : Base64Util.decode(p);
	}

	LoginActivity loginScreen() {
		return (LoginActivity) host.launch(LoginActivity.class, new Intent(), 100);
	}

	@Test
	public void firstRunShowsGuideThenLoginLaterRunsGoStraightToLogin() {
		Activity guide = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN), 3000);
		assertTrue(guide instanceof UsageGuideActivity);
		guide.findViewById(R.id.skip_button_group).performClick();
		assertTrue(host.run(300) instanceof LoginActivity);
		assertTrue(host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN), 3000) instanceof LoginActivity);
		assertTrue(LinphoneManager.isInstanciated());
	}

	@Test
	public void splashLoadsServerSettings() {
		AppSettings s = new AppSettings(app);
		s.setUsername("10.0.0.1");
		s.setRegisterExpiry(1);
		s.setCodecId(1);
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN), 3000);
		assertEquals(Server.HOST, s.getUsername());
		assertEquals(Server.SIP_PORT, s.getTimeout());
		assertEquals(Server.SIP_PORT, s.getCodecId());
		assertEquals(600, s.getMediaPort());
		assertTrue(s.isRegisterOnStart());
		assertFalse(s.isSecure());
		assertEquals(Server.HOST, s.getCheckNumber());
		assertEquals(Server.PUSH_PORT, s.getStatus());
	}

	@Test
	public void passwordLoginShowsErrorThenLogsIn() {
		Server.addAccount(ME, PW);
		LoginActivity login = loginScreen();
		login.usernameField.setText(ME);
		login.passwordField.setText("999999");
		login.findViewById(R.id.login_button).performClick();
		host.run(2000);
		assertEquals(app.getString(R.string.login_error, "Forbidden"), ShadowToast.getTextOfLatestToast());
		assertNull(storedPassword());
		assertFalse(UserSession.hasAccount(new AppSettings(app)));
		assertSame(login, host.current());
		login.passwordField.setText(PW);
		login.findViewById(R.id.login_button).performClick();
		assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
		assertEquals(PW, storedPassword());
		assertEquals(PW, UserSession.getAccount(new AppSettings(app)).getPassword());
		assertTrue(LinphoneManager.getLc().isRegistered());
	}

	@Test
	public void smsSelfRegistrationLogsInWithTheNumberAndTheSentPassword() {
		loginScreen().findViewById(R.id.register_button).performClick();
		host.run(1000);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(Server.SMS_PLATFORM, sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("CCREG:"));
		assertTrue(Server.deliverSms(ME, sms.getText()));
		assertTrue(host.await(MainActivity.class, 20000) instanceof MainActivity);
		assertEquals(ME, prefs.getString("pref_username_key", null));
		assertEquals(Server.account(ME).password, storedPassword());
		assertTrue(LinphoneManager.getLc().isRegistered());
	}

	@Test
	public void sendCodeFirstLoginStoresTheServersPassword() {
		LoginActivity login = loginScreen();
		login.usernameField.setText("13900000009");
		login.sendCodeButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
		String sent = Server.account("13900000009").password;
		assertEquals(sent, storedPassword());
		assertEquals(sent, UserSession.getAccount(new AppSettings(app)).getPassword());
		assertTrue(LinphoneManager.getLc().isRegistered());
	}

	@Test
	public void mainScreenHasFiveTabsAndTheServiceShowsOnlineThenOffline() {
		MainActivity main = host.login(ME, PW);
		TabWidget tabs = main.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < 5; i++)
			assertEquals(app.getString(TabRegistry.getTabs()[i].getTitleRes()),
					((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
		TaldaZoService service = host.service(TaldaZoService.class);
		assertSame(service, TaldaZoService.getInstance());
		host.home();
		assertEquals(app.getString(R.string.status_online, ME), text(service));
		Server.stop();
		host.run(500);
		assertEquals(app.getString(R.string.status_offline, ME), text(service));
	}

	@Test
	public void declinedRegistrationDropsThePasswordAndStopsTheService() throws Exception {
		host.login(ME, PW);
		Server.account(ME).declined = true;
		LinphoneManager.getInstance().initFromConf(app, new AppSettings(app), false);
		host.run(1000);
		assertNull(storedPassword());
		assertNull(host.service(TaldaZoService.class));
		assertFalse(LinphoneManager.isInstanciated());
	}

	static String text(TaldaZoService service) {
		return String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text"));
	}
}
