package hk.pridefen.taldazo.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.RealTabs;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.data.AccountStore;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.data.PhoneAreaLookup;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.tab.ContactTabActivity;
import hk.pridefen.taldazo.tab.TabRegistry;
import hk.pridefen.taldazo.ui.ContactDetailActivity;
import hk.pridefen.taldazo.ui.ContactInviteActivity;
import hk.pridefen.taldazo.ui.ContactNumberChooseActivity;
import hk.pridefen.taldazo.ui.TaldazoNumberChooseActivity;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.taldazo.server.Server;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	static final String ME = "13800000001", ALICE = "13800000002", BOB = "13800100003", ZED = "13900000099";
	final Host host = new Host();
	final Context app = RuntimeEnvironment.getApplication();
	AddressBook book;

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.addAccount(ME, "123456");
		Server.addAccount(ALICE, "1");
		Host.storeAccount(ME, "123456");
		book = AddressBook.install();
		book.add("Alice", "138-0000-0002");
		book.add("Bob", "+86 138 0010 0003", "010-1234567");
		int i = 10;
		for (String n : "Carol Dave Erin Frank Grace Heidi Ivan Judy Mallory Peggy Trent Victor".split(" "))
			book.add(n, "139000000" + i++);
	}

	@After
	public void tearDown() {
		app.stopService(new Intent(app, TaldaZoService.class));
		host.run(100);
		Server.stop();
	}

	static List<String> texts(Activity a) {
		return Host.visibleTexts(a);
	}

	/** The contacts tab, after the address book was synced as the main screen does on the first run. */
	ContactTabActivity syncedTab() {
		ContactTabActivity tab = (ContactTabActivity) host.launch(ContactTabActivity.class, new Intent(), 1000);
		new ContactSyncer(tab, new AppSettings(tab)).startSync(true);
		host.run(1500);
		return tab;
	}

	Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void dialogButton(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	static void dialogItem(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	static void drag(View v, float x, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? 0 : i == ys.length - 1 ? 1 : 2, x, ys[i], 0));
	}

	static View row(ListView list, String text) {
		ArrayList<View> found = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++)
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void providersAnswerTheirUris() {
		String h = app.getString(0x7f0600e1), c = app.getString(0x7f0600e2);
		assertNotNull(app.getPackageManager().resolveContentProvider(h, 0));
		assertNotNull(app.getPackageManager().resolveContentProvider(c, 0));
		for (String p : ("h/calllogs h/messages h/messagecount h/adinfos h/couponfavorites h/userinfos h/advinfo h/advuploadinfo"
				+ " h/users c/cloudcontacts c/cloudnumbers c/systemcontacts c/immessages c/immsgcount c/immsgcontactcount"
				+ " c/immsglogs c/immsglogmaxs c/groupchats c/groupmembers c/groupmsgs c/groupmsgmaxs c/conferenceOrderInfos"
				+ " c/groupcallhistorys").split(" "))
			app.getContentResolver().query(Uri.parse("content://" + (p.charAt(0) == 'h' ? h : c) + p.substring(1)), null, null,
					null, null).close();
		assertEquals(ME, AccountStore.loadAccount(app, ME).getCode());
		assertTrue(MessageManager.saveMessageNow(app, ME, 1, "hello", null, false));
		assertEquals(1, MessageManager.getMessageCount(app, ME));
		assertTrue(MessageManager.markAllMessagesRead(app));
		assertEquals(0, MessageManager.getMessageCount(app, ME));
		ContactDao.replaceContacts(app, hk.pridefen.taldazo.network.ContactQueries.getAllContactsBySortKey(app));
		assertEquals("Bob", ContactDao.findContactByPhone(app, BOB).getUsername());
		assertEquals(1, app.getContentResolver().delete(new SystemContactProvider().getContentUri(app), "phone=?",
				new String[] { BOB }));
		assertNull(ContactDao.findContactByPhone(app, BOB));
	}

	@Test
	public void contactsTab() {
		ContactTabActivity tab = syncedTab();
		ListView list = tab.findViewById(R.id.listView);
		assertTrue(texts(tab).containsAll(List.of("Alice", "Bob", "Carol")));
		click(tab, R.id.contact_action_bar_second);
		host.run(300);
		assertTrue(texts(tab).contains("Alice"));
		assertFalse(texts(tab).contains("Bob"));
		click(tab, R.id.contact_action_bar_first);
		((EditText) tab.findViewById(R.id.search_edit)).setText("ob");
		host.run(500);
		assertTrue(texts(tab).contains("Bob"));
		assertFalse(texts(tab).contains("Alice"));
		((EditText) tab.findViewById(R.id.search_edit)).setText("");
		host.run(500);
		// the A-Z bar: F jumps to Frank
		View bar = tab.findViewById(R.id.contact_latter);
		drag(bar, 5, bar.getHeight() * 6.5f / 27);
		host.run(200);
		assertEquals("Frank", ((Cursor) list.getItemAtPosition(list.getFirstVisiblePosition())).getString(1));
		list.setSelection(0);
		host.run(200);
		list.performItemClick(list.getChildAt(3), 3, 0);
		Activity detail = host.run(500);
		assertEquals("Bob", ((ContactDetailActivity) detail).getIntent().getStringExtra("cloudconstant_name"));
		detail.finish();
		host.run(200);
		// the row button: Alice has one number (the call menu), Bob two (the detail)
		list.getChildAt(2).findViewById(R.id.btn_call).performClick();
		assertTrue(shadowOf(tab.getApplication()).getLatestPopupWindow().isShowing());
		list.getChildAt(3).findViewById(R.id.btn_call).performClick();
		assertEquals(ContactDetailActivity.class.getName(), started().getComponent().getClassName());
		// a long press deletes Carol from the phone, and is consumed so that no tap follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, 0));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(500);
		assertFalse(texts(tab).contains("Carol"));
	}

	static TextView badge(MainActivity main, int tab) {
		ViewGroup v = (ViewGroup) main.getTabWidget().getChildTabViewAt(tab);
		return (TextView) v.getChildAt(v.getChildCount() - 1);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp", shadows = { RealTabs.Tabs.class, RealTabs.Spec.class, RealTabs.TabScreen.class,
			RealTabs.Group.class, RealTabs.Children.class })
	public void mainScreenSyncsContacts() throws Exception {
		Server.addAccount(BOB, "1");
		hk.taldazo.server.Contacts.notice(ME, "Welcome");
		app.startService(new Intent(app, TaldaZoService.class).putExtra("auto_register", true));
		host.run(1000);
		// the first run uploads the normalised numbers: Bob is an app user, his landline is not
		MainActivity main = (MainActivity) host.launch(MainActivity.class, new Intent(), 3000);
		assertTrue(ContactQueries.hasPhone(app, BOB));
		assertFalse(ContactQueries.hasPhone(app, "0101234567"));
		main.getTabHost().setCurrentTabByTag("CONTACT");
		host.run(1500);
		// the system message's badge is on the contacts tab, not on the chats tab
		assertEquals("1", badge(main, TabRegistry.findContactIndex()).getText().toString());
		assertTrue(badge(main, TabRegistry.findContactIndex()).isShown());
		assertFalse(badge(main, TabRegistry.findImIndex()).isShown());
		// pulling the list down syncs again
		Server.addAccount("13900000010", "1");
		drag(main.getLocalActivityManager().getActivity("CONTACT").findViewById(R.id.listView), 50, 10, 60, 160, 260, 360, 400);
		host.run(2000);
		assertEquals(app.getString(R.string.sync_contacts_success), ShadowToast.getTextOfLatestToast());
		assertTrue(ContactQueries.hasPhone(app, "13900000010"));
		// a changed address book is noticed at the next start
		main.finish();
		host.run(200);
		Server.addAccount(ZED, "1");
		book.add("Zed", ZED);
		host.launch(MainActivity.class, new Intent(), 3000);
		assertTrue(ContactQueries.hasPhone(app, ZED));
	}

	@Test
	public void contactDetail() throws Exception {
		Server.addAccount(BOB, "1");
		syncedTab().finish();
		PhoneAreaLookup.installDatabase(app);
		book.call(BOB, CallLog.Calls.OUTGOING_TYPE, 65);
		Activity d = host.launch(ContactDetailActivity.class, new Intent().putExtra("cloudconstant_name", "Bob")
				.putExtra("cloudconstant_key", "key2").putExtra("cloudconstant_id", 2), 1000);
		ViewGroup numbers = d.findViewById(R.id.numbers_container);
		View mobile = numbers.getChildAt(0), fixed = numbers.getChildAt(1);
		assertEquals(BOB, mobile.getTag());
		assertTrue(mobile.findViewById(R.id.cloud_phone_bg).isShown());
		assertFalse(fixed.findViewById(R.id.cloud_phone_bg).isShown());
		assertEquals("\u5317\u4eac\u79fb\u52a8", ((TextView) mobile.findViewById(R.id.item_name)).getText().toString());
		assertEquals("\u5317\u4eac", ((TextView) fixed.findViewById(R.id.item_name)).getText().toString());
		assertEquals(2, ((ListView) d.findViewById(R.id.contact_listview)).getCount());
		// a number opens the call menu, its SMS button the composer
		mobile.findViewById(R.id.add_contact_wrapper).performClick();
		assertTrue(shadowOf(d.getApplication()).getLatestPopupWindow().isShowing());
		mobile.findViewById(R.id.btn_delete_number).performClick();
		assertEquals("smsto:" + BOB, started().getDataString());
		click(d, R.id.info_edit_button);
		Intent edit = started();
		assertEquals(Intent.ACTION_EDIT + " content://com.android.contacts/contacts/2", edit.getAction() + " " + edit.getData());
		click(d, R.id.add_number);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, started().getAction());
		// chat with the app user's number; the other number gets an SMS invite
		click(d, R.id.action_text);
		dialogItem(0);
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(BOB, chat.getStringExtra("cloudconstant_number"));
		// the host's part: the phone's SMS service
		Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, (o, m, a) ->
				m.getName().equals("asBinder") ? binder : m.getReturnType() == int.class ? (Object) 1 : m.getReturnType() == boolean.class ? false : null);
		binder.attachInterface(sms, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
		click(d, R.id.action_text);
		dialogItem(1);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.tips_send_success), ShadowToast.getTextOfLatestToast());
		assertEquals("0101234567", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void invite() throws Exception {
		Server.addAccount(BOB, "1");
		Server.account(ALICE).referrer = ME;
		Activity inv = host.launch(ContactInviteActivity.class, new Intent(), 1000);
		assertEquals(app.getString(R.string.recommend_users_and_gold_desc, 1, 300),
				((TextView) inv.findViewById(R.id.recommend_count_text)).getText().toString());
		click(inv, R.id.recommend_list_area);
		Activity rec = host.run(500);
		assertTrue(texts(rec).contains("Alice(" + ALICE + ")"));
		rec.finish();
		click(inv, R.id.copy_button);
		assertEquals("http://127.0.0.1:8780/invite/MTM4MDAwMDAwMDE=",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().trim());
		click(inv, R.id.invite_weixin_area);
		host.run(500);
		assertEquals("TaldaZo invite code MTM4MDAwMDAwMDE=", PreferenceManager.getDefaultSharedPreferences(app)
				.getString(app.getString(R.string.invite_share_text_key), null));
		// set Bob as the referrer: search, pick the contact, pick the number
		click(inv, R.id.setup_referrer_area);
		Activity set = host.run(1000);
		((EditText) set.findViewById(R.id.search_edit)).setText("bo");
		host.run(500);
		((ListView) set.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.rellay_1).performClick();
		dialogItem(0);
		host.run(1000);
		assertTrue(set.isFinishing());
		assertEquals(BOB, Server.account(ME).referrer);
		assertEquals(BOB, AccountStore.loadAccount(app, ME).getReferee());
	}

	@Test
	public void contactNumberChooser() throws Exception {
		Activity c = host.launch(ContactNumberChooseActivity.class, new Intent(), 1000);
		((EditText) c.findViewById(R.id.search_edit)).setText("ali");
		host.run(500);
		click(c, R.id.confirm_button);
		assertEquals(app.getString(R.string.tip_choose_please), ShadowToast.getTextOfLatestToast());
		((ViewGroup) row(c.findViewById(R.id.list), "Alice").getParent()).findViewById(R.id.select_checkbox).performClick();
		click(c, R.id.confirm_button);
		String[] ids = shadowOf(c).getResultIntent().getStringArrayExtra("contact_choose");
		assertEquals(ALICE, hk.pridefen.taldazo.network.ContactQueries.getNamedNumbersByIds(app, ids).get(0).getSortKey());
		// a new group: select all, confirm, the group with the user and all 15 numbers
		c = host.launch(ContactNumberChooseActivity.class, new Intent().putExtra("choose_type", 2).putExtra("groupname", "Friends"), 1000);
		click(c, R.id.cancel_button);
		click(c, R.id.confirm_button);
		Activity next = c;
		for (int i = 0; i < 100 && next == c; i++)
			next = host.run(100);
		assertTrue(next instanceof GroupMemberActivity);
		assertEquals(16, GroupContactStore.getGroupByName(app, ME, "Friends").getMemberCount());
	}

	Activity chooser(String type, ArrayList<GroupMember> members) {
		return host.launch(TaldazoNumberChooseActivity.class, new Intent().putExtra("type", type)
				.putParcelableArrayListExtra("originalmemberlist", members), 1000);
	}

	static void pick(Activity c, String text) {
		((View) row(c.findViewById(R.id.contact_listview), text).getParent()).performClick();
	}

	static String numbers(List<GroupMember> members) {
		StringBuilder b = new StringBuilder();
		for (GroupMember m : members)
			b.append(m.getMemberNumber()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void taldazoNumberChooser() throws Exception {
		Server.addAccount(BOB, "1");
		syncedTab().finish();
		ContactDao.replaceContacts(app, hk.pridefen.taldazo.network.ContactQueries.getAllContactsBySortKey(app));
		// chat: the app users; one picked opens the chat
		Activity c = chooser("chat", null);
		assertFalse(texts(c).contains("Carol"));
		pick(c, "Alice");
		assertTrue(texts(c).contains(app.getString(R.string.already_selected_person_title, 1)));
		click(c, R.id.selected_count_text);
		assertEquals(ALICE, started().getStringExtra("cloudconstant_number"));
		// call: the phone's numbers and typed ones; three members make a group
		c = chooser("call", null);
		pick(c, BOB);
		((EditText) c.findViewById(R.id.number_input)).setText("12a");
		click(c, R.id.btn_add);
		assertEquals(app.getString(R.string.chat_incorrect_phone_format_hint), ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.number_input)).setText(ZED);
		click(c, R.id.btn_add);
		click(c, R.id.selected_count_text);
		assertEquals(ME + " " + BOB + " " + ZED, numbers(started().getParcelableArrayListExtra("groupmenberlist")));
		// adding to a call: Alice is in it; Bob, picked, dropped by his chip and picked again, is returned
		ArrayList<GroupMember> call = new ArrayList<GroupMember>(List.of(new GroupMember("Alice", ALICE)));
		c = chooser("addtempmember", call);
		pick(c, "Alice");
		pick(c, "Bob");
		assertEquals(0xFFFFFFFF, ((TextView) ((ViewGroup) c.findViewById(R.id.chip_container)).findViewWithTag(BOB)).getCurrentTextColor());
		((ViewGroup) c.findViewById(R.id.chip_container)).findViewWithTag(BOB).performClick();
		assertEquals(app.getString(R.string.im_select_ok, 0), texts(c).get(0));
		pick(c, "Bob");
		click(c, R.id.selected_count_text);
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals(BOB, numbers(shadowOf(c).getResultIntent().getParcelableArrayListExtra("groupmenberlist")));
		// adding to a group needs someone new
		c = chooser("addgroupmember", call);
		click(c, R.id.selected_count_text);
		assertEquals(app.getString(R.string.group_create_number_less_than_three_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemMessages() throws Exception {
		hk.taldazo.server.Contacts.notice(ME, "Welcome");
		hk.taldazo.server.Contacts.notice(ME, "Free minutes");
		ContactTabActivity tab = (ContactTabActivity) host.launch(ContactTabActivity.class, new Intent(), 1500);
		assertEquals("2", ((TextView) tab.findViewById(R.id.count)).getText().toString());
		assertTrue(tab.findViewById(R.id.countBadge).isShown());
		click(tab, R.id.rl_helper);
		Activity m = host.run(1000);
		assertTrue(texts(m).containsAll(List.of("Welcome", "Free minutes")));
		assertEquals(0, MessageManager.getMessageCount(app, ME));
		ListView list = m.findViewById(R.id.message_list);
		list.showContextMenuForChild(list.getChildAt(0));
		dialogItem(0);
		host.run(500);
		assertEquals(1, list.getCount());
		list.showContextMenuForChild(list.getChildAt(0));
		dialogItem(1);
		host.run(500);
		assertEquals(0, list.getCount());
	}
}
