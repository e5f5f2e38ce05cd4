package hk.pridefen.taldazo.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.RealTabs;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.adapter.ContactSearchAdapter;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.call.CallType;
import hk.pridefen.taldazo.call.InCallActivity;
import hk.pridefen.taldazo.call.InCallbackActivity;
import hk.pridefen.taldazo.call.IncomingCallActivity;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.data.AccountStore;
import hk.pridefen.taldazo.data.CallLogManager;
import hk.pridefen.taldazo.data.CallLogTable;
import hk.pridefen.taldazo.data.PhoneAreaLookup;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.ui.AdJobsTest;
import hk.pridefen.taldazo.ui.DynamicWebAappActivity;
import hk.pridefen.taldazo.ui.NetConnectionDetailActivity;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.More;
import hk.taldazo.server.Server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RemoteParty;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The dialer tab and calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = { RealTabs.Tabs.class, RealTabs.Spec.class, RealTabs.TabScreen.class,
		RealTabs.Group.class, RealTabs.Children.class })
public class DialerJobsTest {
	static final String ME = "13800138000", PW = "123456";
	final Host host = new Host();
	final Application app = RuntimeEnvironment.getApplication();
	final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	final NetworkInfo up = cm.getActiveNetworkInfo();

	/** The host's part: the phone's call log and contacts providers, one SQLite table each. */
	public static class PhoneData extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE t(_id INTEGER PRIMARY KEY, number, name, date INTEGER, type INTEGER, duration INTEGER, numberlabel, numbertype, new,"
					+ " display_name, data1, sort_key, contact_id, lookup)");
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			Cursor c = db.query("t", p, s, a, null, null, o == null ? null : o.replace(" COLLATE LOCALIZED", ""));
			c.setNotificationUri(getContext().getContentResolver(), u);
			return c;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			long id = db.insert("t", null, v);
			getContext().getContentResolver().notifyChange(u, null);
			return ContentUris.withAppendedId(u, id);
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			int n = db.delete("t", s, a);
			getContext().getContentResolver().notifyChange(u, null);
			return n;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return db.update("t", v, s, a);
		}

		@Override
		public String getType(Uri u) {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.addAccount(ME, PW);
		Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
		Host.storeAccount(ME, PW);
		PhoneAreaLookup.installDatabase(app);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		app.startService(new Intent(app, TaldaZoService.class).putExtra("auto_register", true));
		host.run(1000);
	}

	@After
	public void tearDown() {
		app.stopService(new Intent(app, TaldaZoService.class));
		host.run(100);
		Server.stop();
		ReflectionHelpers.<List<?>>getStaticField(LinphoneManager.class, "listeners").clear();
	}

	void insert(Uri uri, String... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put(kv[i], kv[i + 1]);
		app.getContentResolver().insert(uri, v);
	}

	void contact(String name, String number) {
		insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "display_name", name, "data1", number);
	}

	void loggedCall(String number) {
		insert(Calls.CONTENT_URI, Calls.NUMBER, number, Calls.DATE, "" + System.currentTimeMillis(), Calls.DURATION, "65",
				Calls.TYPE, "" + Calls.OUTGOING_TYPE);
	}

	static void press(View root, String keys) {
		for (char k : keys.toCharArray())
			press((ViewGroup) root, k);
	}

	static boolean press(ViewGroup g, char k) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof ViewGroup ? press((ViewGroup) v, k) : ((Button) v).getText().charAt(0) == k && v.performClick())
				return true;
		}
		return false;
	}

	static String text(Object in, int id) {
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
	}

	String s(int id, Object... args) {
		return app.getString(id, args);
	}

	static View menu(Activity a, int item) {
		a.findViewById(R.id.dialer_call).performClick();
		return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
	}

	/** Presses the positive button of the latest dialog. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row and picks the menu's item. */
	public static void contextMenu(ListView list, int row, int item) {
		list.getChildAt(row).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
	}

	@Test
	public void keypadSearchAndCallLog() throws Exception {
		contact("张三", "13800138001");
		contact("李四", "02012345678");
		loggedCall("13912345678");
		DialerTabActivity d = (DialerTabActivity) host.launch(DialerTabActivity.class, new Intent(), 1000);
		View root = d.getWindow().getDecorView(), erase = d.findViewById(R.id.dialer_erase);
		press(d.findViewById(R.id.keypad), "1380013");
		host.run(500);
		assertEquals("1380013", d.addressInput.getText().toString());
		assertEquals("北京移动", d.nameView.getText().toString());
		assertNull(PhoneAreaLookup.lookupAreaCode(app, "01"));
		assertTrue(d.nameView.isShown());
		ContactSearchAdapter found = (ContactSearchAdapter) d.listView.getAdapter();
		assertEquals(1, found.getCount());
		assertEquals("张三", found.getItemAt(0).getPhone());
		erase.performClick();
		assertEquals("138001", d.addressInput.getText().toString());
		erase.performLongClick();
		assertEquals("", d.addressInput.getText().toString());
		press(d.findViewById(R.id.keypad), "5474");
		host.run(300);
		assertEquals("李四", found.getItemAt(0).getPhone());
		erase.performLongClick();
		press(d.findViewById(R.id.keypad), "999");
		host.run(300);
		assertEquals(0, found.getCount());
		d.findViewById(R.id.addcontactlayout).performClick();
		assertEquals("999", shadowOf(d).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "13020012345"));
		d.addressInput.performLongClick();
		host.run(300);
		assertEquals("13020012345", d.addressInput.getText().toString());
		assertEquals("广东广州联通", d.nameView.getText().toString());
		erase.performLongClick();
		host.run(300);
		ListView list = d.listView;
		assertEquals("13912345678", text(list.getChildAt(0), R.id.tv_callname));
		assertEquals(R.drawable.call_out, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_callicon)).getDrawable())
				.getCreatedFromResId());
		assertEquals("广东深圳移动", text(list.getChildAt(0), R.id.tv_contact));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		GroupContactStore.insertGroupCall(app, "0000012345", "g1", "Team", "2024-01-01 10:00", "",
				new ArrayList<GroupMember>(Arrays.asList(new GroupMember("A", "13900000001"))));
		CallLogManager.insertCallLog(app, "Team(1)", "0000012345", Calls.OUTGOING_TYPE, 0);
		host.run(500);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent group = shadowOf(d).getNextStartedActivity();
		assertEquals(GroupMemberActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("Team", group.getStringExtra("cloudconstant_name"));
		assertEquals("13900000001", ((GroupMember) group.getParcelableArrayListExtra("GROUPCALL_HISTORY_MEMBER_LIST").get(0)).getMemberNumber());
		contextMenu(list, 0, 0);
		host.run(500);
		assertEquals(1, list.getCount());
		assertEquals("13912345678", text(list.getChildAt(0), R.id.tv_callname));
		loggedCall("13800000000");
		host.run(500);
		contextMenu(list, 0, 1);
		host.run(500);
		assertEquals(0, list.getCount());
	}

	@Test
	public void callMenuHiddenCodesAndNetworkScreen() throws Exception {
		new AppSettings(app).setAutoLogin(false);
		DialerTabActivity d = (DialerTabActivity) host.launch(DialerTabActivity.class, new Intent(), 500);
		View pad = d.findViewById(R.id.keypad), erase = d.findViewById(R.id.dialer_erase);
		d.findViewById(R.id.dialer_call).performClick();
		assertEquals(s(R.string.dial_phone_no_empty), ShadowToast.getTextOfLatestToast());
		press(pad, ME);
		d.findViewById(R.id.dialer_call).performClick();
		assertEquals(s(R.string.dial_yourself), ShadowToast.getTextOfLatestToast());
		erase.performLongClick();
		press(pad, "13912345678");
		assertEquals(View.GONE, menu(d, R.id.layout_callout).getVisibility());
		View sip = menu(d, R.id.layout_sip_call);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(300);
		assertTrue(d.findViewById(R.id.registrationtip).isShown());
		sip.performClick();
		assertEquals(s(R.string.commons_nonetwork), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		sip.performClick();
		assertEquals(s(R.string.dial_notlogin), ShadowToast.getTextOfLatestToast());
		host.run(1000);
		assertFalse(d.findViewById(R.id.registrationtip).isShown());
		sip.performClick();
		assertEquals("9313912345678", LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
		RemoteParty.hangUp();
		new AppSettings(app).setAutoLogin(true);
		menu(d, R.id.layout_callout).performClick();
		assertEquals("9213912345678", LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
		RemoteParty.hangUp();
		menu(d, R.id.layout_callback).performClick();
		Intent callback = shadowOf(d).getNextStartedActivity();
		assertEquals(InCallbackActivity.class.getName(), callback.getComponent().getClassName());
		assertEquals("9513912345678", callback.getStringExtra("cloudconstant_phone_number"));
		for (int i = 0; i < 2; i++) {
			menu(d, R.id.layout_more).performClick();
			if (i == 0)
				ok();
			assertEquals("tel:13912345678", shadowOf(d).getNextStartedActivity().getDataString());
		}
		host.run(2000);
		assertEquals("", d.addressInput.getText().toString());
		press(pad, "*#266344#");
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("server : 127.0.0.1\nserver port : 5060\n"));
		ok();
		Server.Account me = Server.account(ME);
		me.vip = 2;
		me.confRight = true;
		me.confMembers = 5;
		press(pad, "*#2252623#");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(host.until(() -> !progress.isShowing()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNotEquals(s(R.string.banlance_timeout_info), ShadowToast.getTextOfLatestToast());
		assertEquals("", d.addressInput.getText().toString());
		AccountInfo stored = AccountStore.loadAccount(app, ME);
		assertEquals("2 5 true", stored.getVipLevel() + " " + stored.getConfMemberCount() + " " + stored.isConfEnabled());
		press(pad, "*#627538#");
		assertEquals(s(R.string.pref_clean_cache_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		ok();
		assertEquals("", d.addressInput.getText().toString());
		d.findViewById(R.id.netstatuslayout).performClick();
		Activity net = host.run(300);
		assertTrue(net instanceof NetConnectionDetailActivity);
		shadowOf(cm).setActiveNetworkInfo(null);
		net.findViewById(R.id.net_connect_panel).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(net).getNextStartedActivity().getAction());
		shadowOf(cm).setActiveNetworkInfo(up);
		net.findViewById(R.id.net_connect_panel).performClick();
		ok();
		assertTrue(net.isFinishing());
	}

	@Test
	public void outgoingCallRecordedAndRated() throws Exception {
		contact("张三", "13800138001");
		Coupons.addAd(7, 1, "Rate", AdJobsTest.png()).put("clickurl", More.BASE + "rate");
		MainActivity main = (MainActivity) host.launch(MainActivity.class, new Intent(), 1000);
		DialerTabActivity d = (DialerTabActivity) main.getLocalActivityManager().getActivity("DIALER");
		press(d.findViewById(R.id.keypad), "13800138001");
		menu(d, R.id.layout_sip_call).performClick();
		Activity c = host.run(500);
		assertTrue(c instanceof InCallActivity);
		assertEquals("张三(北京移动)", text(c, R.id.callee_name));
		assertEquals(s(R.string.callbar_status_outgoing_progress), text(c, R.id.calling_status));
		assertEquals(1, ((ViewGroup) c.findViewById(R.id.ads_callanim_HeaderLayout)).getChildCount());
		RemoteParty.progress(180);
		host.run(200);
		assertEquals(s(R.string.callbar_status_outgoing_ringing), text(c, R.id.calling_status));
		RemoteParty.answer();
		host.run(200);
		assertTrue(c.findViewById(R.id.callee_duration).isShown());
		assertFalse(c.findViewById(R.id.calling_status).isShown());
		Thread.sleep(1100);
		LinphoneCore lc = LinphoneManager.getLc();
		c.findViewById(R.id.mute_btn).performClick();
		c.findViewById(R.id.speaker).performClick();
		assertTrue(lc.isMicMuted() && lc.isSpeakerEnabled());
		c.findViewById(R.id.hold_btn).performClick();
		assertEquals(LinphoneCall.State.Paused, lc.getCalls()[0].getState());
		c.findViewById(R.id.hold_btn).performClick();
		assertEquals(LinphoneCall.State.StreamsRunning, lc.getCalls()[0].getState());
		c.findViewById(R.id.keypad).performClick();
		press(c.findViewById(R.id.dtmf_keypad), "5#");
		assertEquals("5#", RemoteParty.dtmf());
		c.findViewById(R.id.hangup_btn).performClick();
		assertSame(main, host.run(500));
		Cursor log = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
		assertTrue(log.moveToFirst());
		assertEquals("13800138001 张三 " + Calls.OUTGOING_TYPE + " 1", log.getString(1) + " " + log.getString(2) + " " + log.getInt(4)
				+ " " + log.getInt(5));
		log.close();
		assertEquals(CallType.SIPCALL.getCode(), route("13800138001"));
		Dialog rating = ShadowDialog.getLatestDialog();
		View ad = rating.findViewById(R.id.advertisement_image);
		assertEquals(7, ((AdDetailData) ad.getTag()).getId());
		ad.performClick();
		Activity web = host.run(300);
		assertEquals(More.BASE + "rate", ((DynamicWebAappActivity) web).getIntent().getStringExtra("url"));
		web.finish();
		assertSame(main, host.run(300));
		rating.findViewById(R.id.score_classical_button).performClick();
		host.run(500);
		assertFalse(rating.isShowing());
		assertEquals(1, hk.taldazo.server.Calls.reports(ME));
		JSONObject record = hk.taldazo.server.Calls.records(ME).get(0);
		assertEquals("13800138001 1 2 3", record.get("cldnum") + " " + record.get("duration") + " " + record.get("calltype") + " "
				+ record.get("quality"));
		d.findViewById(R.id.bt_digit).performClick();
		assertEquals("13800138001", d.addressInput.getText().toString());
		// a phone that the user touches is in touch mode, and gives a new window its first focus
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		menu(d, R.id.layout_sip_call).performClick();
		host.run(300);
		RemoteParty.answer();
		host.run(300);
		RemoteParty.hangUp();
		host.run(500);
		rating = ShadowDialog.getLatestDialog();
		rating.getWindow().getDecorView().restoreDefaultFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(s(R.string.dialog_countdown_label, 0), text(rating.getWindow().getDecorView(), R.id.dialog_countdown));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(rating.isShowing());
	}

	@Test
	public void callbackAndIncomingCalls() throws Exception {
		contact("李四", "13912345678");
		Coupons.addAd(6, 4, "Call", AdJobsTest.png());
		MainActivity main = (MainActivity) host.launch(MainActivity.class, new Intent(), 1000);
		DialerTabActivity d = (DialerTabActivity) main.getLocalActivityManager().getActivity("DIALER");
		press(d.findViewById(R.id.keypad), "13912345678");
		menu(d, R.id.layout_callback).performClick();
		Activity c = host.run(300);
		assertEquals(s(R.string.hang_up_call, 15), text(c, R.id.callback_call_hangup));
		assertEquals(6, ((AdDetailData) c.findViewById(R.id.photo).getTag()).getId());
		assertEquals(s(R.string.in_callback_text, ME, "13912345678"), text(c, R.id.outgoing_text));
		assertEquals("9513912345678", LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
		host.run(2000);
		RemoteParty.progress(183);
		host.run(300);
		assertEquals(s(R.string.hang_up_call, 13), text(c, R.id.callback_call_hangup));
		assertEquals(s(R.string.callback_ing), text(c, R.id.outgoing_text));
		assertEquals(0, LinphoneManager.getLc().getCallsNb());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "02012345678");
		assertSame(main, host.run(300));
		assertEquals(CallType.CALLBACK.getCode(), route("13912345678"));

		Activity in = ring("sip:13900000009@127.0.0.1");
		assertEquals("13900000009", text(in, R.id.number));
		assertEquals(6, ((AdDetailData) in.findViewById(R.id.photo).getTag()).getId());
		in.findViewById(R.id.answerCall_decline).performClick();
		assertSame(main, host.run(300));
		assertEquals(0, LinphoneManager.getLc().getCallsNb());
		assertEquals(CallType.NONE.getCode(), route("13900000009"));
		ring("13912345678").findViewById(R.id.answerCall_accept).performClick();
		c = host.run(500);
		assertEquals("李四(广东深圳移动)", text(c, R.id.callee_name));
		assertTrue(c.findViewById(R.id.callee_duration).isShown());
		Thread.sleep(1100);
		RemoteParty.hangUp();
		assertSame(main, host.run(500));
		Cursor log = app.getContentResolver().query(Calls.CONTENT_URI, null, "number=?", new String[] { "13912345678" }, "_id DESC");
		assertTrue(log.moveToFirst());
		assertEquals(Calls.INCOMING_TYPE, log.getInt(4));
		log.close();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The far end calls; the main screen is up already, so the phone only shows the incoming screen. */
	Activity ring(String from) throws Exception {
		RemoteParty.call(from);
		Intent shown = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (!i.getComponent().getClassName().equals(MainActivity.class.getName()))
				shown = i;
		assertEquals(IncomingCallActivity.class.getName(), shown.getComponent().getClassName());
		return host.launch(IncomingCallActivity.class, shown, 300);
	}

	/** The route (calloutype) of the app's newest call record for the number. */
	int route(String number) {
		Cursor log = app.getContentResolver().query(new CallLogTable().getContentUri(app), null, "phone=?", new String[] { number }, "_id DESC");
		assertTrue(log.moveToFirst());
		int r = log.getInt(log.getColumnIndex("calloutype"));
		log.close();
		return r;
	}
}
