package hk.pridefen.taldazo.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.LoginActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.tab.MoreTabActivity;
import hk.taldazo.server.More;
import hk.taldazo.server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnUserRightListener;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The More tab's jobs: profile, balance, settings, update, about, web pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	static final String ME = "13800138123";
	final Application app = app();
	final Host host = new Host();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The account as the login stores it, on the server too. */
	static void signIn(String number) {
		Server.addAccount(number, "654321");
		Host.storeAccount(number, "654321");
	}

	@Before
	public void setUp() throws Exception {
		Server.start();
		signIn(ME);
	}

	@After
	public void tearDown() {
		LinphoneManager.destroy();
		Server.stop();
	}

	<T extends Activity> T launch(Class<T> cls, Intent extras) {
		return cls.cast(host.launch(cls, new Intent(app, cls).putExtras(extras), 500));
	}

	static void startService(Host host) {
		app().startService(new Intent(Intent.ACTION_MAIN).setClass(app(), TaldaZoService.class).putExtra("auto_register", true));
		assertTrue(host.until(() -> LinphoneManager.isInstanciated() && LinphoneManager.getLc().isRegistered()));
	}

	/** The next intent the app starts, waited for without the host (which drops intents to other apps). */
	static Intent started() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 200 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			intent = shadowOf(app()).getNextStartedActivity();
		}
		return intent;
	}

	/** The intent a tap starts (not run by the host). */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static JSONObject square(int index, String title, String url, int target, String param) throws Exception {
		return new JSONObject().put("index", index).put("title", title).put("url", url).put("target", target).put("enable", 1)
				.put("iconUrl", More.BASE + "files/" + title + ".png").putOpt("start_param", param);
	}

	@Test
	public void moreTab() throws Exception {
		Server.account(ME).name = "Alice";
		Server.account(ME).vip = 3;
		String deals = app.getString(R.string.deals_hk_url), help = app.getString(R.string.help_page_url);
		More.apps.add(square(0, "Card", RechargeActivity.class.getName(), 1, null));
		More.apps.add(square(1, "Shop", deals, 2, "com.shop.app#shop://home"));
		More.apps.add(square(2, "Help", help, 0, null));
		MoreTabActivity more = launch(MoreTabActivity.class, new Intent());
		assertTrue(host.until(() -> "Alice".equals(text(more, R.id.textView_header)) && "Shop".equals(text(more, R.id.app_ad_install_second))));
		assertEquals(View.VISIBLE, more.findViewById(R.id.icon_level_badge).getVisibility());
		assertEquals(View.INVISIBLE, more.findViewById(R.id.app_ad_baidu_takeout).getVisibility());
		assertEquals(".ui.RechargeActivity", screen(tap(more, R.id.app_ad_install_first)));
		Intent shop = tap(more, R.id.app_ad_install_second);
		assertEquals(".ui.DynamicWebAappActivity " + deals, screen(shop) + " " + shop.getStringExtra("url"));
		assertEquals(help, tap(more, R.id.app_tmall).getStringExtra("url"));

		int[] buttons = {R.id.settings_btn, R.id.field_profile, R.id.recharge_btn, R.id.btn_account_balance, R.id.btn_slot_machine};
		String opened = "";
		for (int b : buttons)
			opened += screen(tap(more, b));
		assertEquals(".ui.SettingPageActivity.ui.UserInfoActivity.ui.RechargeMainActivity.ui.BalanceActivity.ui.SlotMachineActivity", opened);
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_passwd_key").commit();
		assertNull(tap(more, R.id.btn_account_balance));
		assertEquals(app.getString(R.string.message_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profile() throws Exception {
		startService(host);
		final int[] right = {-1};
		LinphoneManager.addListener((LinphoneOnUserRightListener) (code, canCall, max) -> right[0] = code);
		Server.account(ME).name = "Alice";
		Server.account(ME).vip = 2;
		UserInfoActivity info = launch(UserInfoActivity.class, new Intent());
		assertTrue(host.until(() -> "Alice".equals(info.nameInput.getText().toString()) && right[0] >= 0));
		assertEquals(View.VISIBLE, info.findViewById(R.id.vip_level_icon).getVisibility());
		assertEquals("the fee channel answers the user right", 2, right[0]);
		info.findViewById(R.id.occupation_input).performClick();
		assertNull("Weibo binding cancelled", info.settings);

		File photo = File.createTempFile("portrait", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(tap(info, R.id.photo), Activity.RESULT_OK, new Intent().putExtra("PORTRAIT_FILE_PATH", photo.getPath()));
		assertTrue(host.until(() -> String.valueOf(UserInfoStore.queryPortraitThumbnailUrl(app, ME)).startsWith(More.BASE + "files/")));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), get(UserInfoStore.queryPortraitThumbnailUrl(app, ME)));

		info.nameInput.setText("Bob");
		info.zipInput.setText("12345");
		info.findViewById(R.id.password_row).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		info.findViewById(R.id.birthdate_row).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1985, 4, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		info.addressInput.setText("bob@");
		info.findViewById(R.id.gender_row).performClick();
		host.run(500);
		assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
		assertEquals("Alice", Server.account(ME).name);

		info.addressInput.setText("bob@example.com");
		info.findViewById(R.id.gender_row).performClick();
		assertTrue(host.until(info::isFinishing));
		JSONObject saved = new JSONObject(new String(get(More.BASE + "label/label_download_user_info?telnumber=" + ME), UTF_8));
		assertEquals("Bob 0 1985-5-20 bob@example.com 12345", saved.getString("name") + " " + saved.getString("sex") + " "
				+ saved.getString("birthday") + " " + saved.getString("email") + " " + saved.getString("qq"));
	}

	@Test
	public void balance() {
		Server.account(ME).coin = 120;
		Server.account(ME).vip = 2;
		BalanceActivity b = launch(BalanceActivity.class, new Intent());
		assertTrue(host.until(() -> b.loadingBar.getVisibility() == View.GONE));
		assertEquals("VIP2 0 120 120", text(b, R.id.label_balance) + " " + text(b, R.id.label_call_rate) + " "
				+ text(b, R.id.label_local_currency) + " " + text(b, R.id.label_expiry));
		assertEquals(View.GONE, b.offersLayout.getVisibility());
		assertEquals(View.VISIBLE, b.historyLayout.getVisibility());
		assertEquals(View.GONE, b.balanceContainer.getVisibility());
		assertEquals(".ui.RechargeMainActivity", screen(tap(b, R.id.button_topup)));
		assertEquals(app.getString(R.string.spec_url), tap(b, R.id.layout_info_link).getStringExtra("url"));
	}

	@Test
	public void update() throws Exception {
		SettingPageActivity page = launch(SettingPageActivity.class, new Intent());
		page.findViewById(R.id.id_34e).performClick();
		host.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.alreay_newest_version), ShadowToast.getTextOfLatestToast());

		byte[] apk = "PK the new release".getBytes(UTF_8);
		More.release("1.1", apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		page.findViewById(R.id.id_34e).performClick();
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.new_version_found, "1.1", ""), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = started();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void settingsAboutAndGuides() {
		SettingPageActivity page = launch(SettingPageActivity.class, new Intent());
		boolean shown = page.settingCheckBox.isChecked();
		page.settingCheckBox.performClick();
		assertEquals(!shown, new AppSettings(app).isRegistered());
		Intent rate = tap(page, R.id.id_34c);
		assertEquals(".ui.WebActivity " + app.getString(R.string.taldazo_rate_url), screen(rate) + " " + rate.getStringExtra("url"));
		assertEquals(app.getString(R.string.help_page_url), tap(page, R.id.id_351).getStringExtra("url"));
		assertEquals(".ui.DialIntroduceActivity", screen(tap(page, R.id.id_34d)));
		assertEquals(".ui.UsageGuideActivity", screen(tap(page, R.id.id_34f)));
		assertEquals(".ui.AboutTaldazoActivity", screen(tap(page, R.id.id_350)));

		AboutTaldazoActivity about = launch(AboutTaldazoActivity.class, new Intent());
		assertEquals("1.0", text(about, R.id.version));
		assertEquals(app.getString(R.string.taldazo_blog), tap(about, R.id.third_link).getDataString());
		about.findViewById(R.id.disclaim).performClick();
		assertTrue(about.overlayView.isShown() && !about.mainView.isShown());
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.mainView.isShown());
		about.findViewById(R.id.left_button_group).performClick();
		assertTrue(about.isFinishing());

		DialIntroduceActivity intro = launch(DialIntroduceActivity.class, new Intent());
		intro.findViewById(R.id.back_button).performClick();
		assertTrue(intro.isFinishing());
		UsageGuideActivity guide = launch(UsageGuideActivity.class, new Intent());
		guide.findViewById(R.id.start_button).performClick();
		assertTrue(guide.isFinishing());
		assertNull("from the settings the guide just closes", shadowOf(app).getNextStartedActivity());
	}

	/** The web engine's part: the page comes from the stand-in server; a tap on its link loads that page. */
	static String followLink(WebView view) throws Exception {
		String page = shadowOf(view).getLastLoadedUrl(), html = new String(get(page), UTF_8);
		String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">"));
		shadowOf(view).pushEntryToHistory(page);
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		view.loadUrl(link);
		shadowOf(view).pushEntryToHistory(link);
		return link;
	}

	@Test
	public void webPages() throws Exception {
		String url = app.getString(R.string.spec_url);
		WebActivity web = launch(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "Spec"));
		assertEquals("Spec", text(web, R.id.id_20f));
		String link = followLink(web.webView);
		web.findViewById(R.id.back_button).performClick();
		assertEquals(url, web.webView.getUrl());
		web.findViewById(R.id.forward_button).performClick();
		assertEquals(link, web.webView.getUrl());
		web.findViewById(R.id.refresh_button).performClick();
		assertEquals(1, shadowOf(web.webView).getReloadInvocations());
		web.findViewById(R.id.menu_button).performClick();
		((ListView) web.menuPopup.getContentView().findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
		assertEquals(url, app.getSystemService(ClipboardManager.class).getText().toString());
		assertEquals(app.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());

		DynamicWebAappActivity dyn = launch(DynamicWebAappActivity.class, new Intent());
		assertEquals(app.getString(R.string.deals_hk_url), shadowOf(dyn.webView).getLastLoadedUrl());
		link = followLink(dyn.webView);
		shadowOf(dyn.webView).getWebChromeClient().onProgressChanged(dyn.webView, 100);
		assertEquals(View.VISIBLE, dyn.backButton.getVisibility());
		dyn.findViewById(R.id.menu_button).performClick();
		((ListView) dyn.menuPopup.getContentView().findViewById(R.id.spinnerListView)).performItemClick(null, 0, 0);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + link, browser.getAction() + " " + browser.getDataString());
		dyn.backButton.performClick();
		assertEquals(app.getString(R.string.deals_hk_url), dyn.webView.getUrl());
		dyn.closeButton.performClick();
		assertEquals(link, dyn.webView.getUrl());
	}

	@Test
	public void logout() {
		startService(host);
		SettingPageActivity page = launch(SettingPageActivity.class, new Intent());
		page.findViewById(R.id.id_352).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.remindtologout), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		page.finish();
		// the profile's sign-out row runs the same logout
		UserInfoActivity info = launch(UserInfoActivity.class, new Intent());
		info.findViewById(R.id.logout_row).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.until(() -> host.current() instanceof LoginActivity));
		assertTrue(info.isFinishing());
		assertNull(host.service(TaldaZoService.class));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("pref_passwd_key", null));
		assertNull(UserSession.getAccount(new AppSettings(app)));
	}
}
