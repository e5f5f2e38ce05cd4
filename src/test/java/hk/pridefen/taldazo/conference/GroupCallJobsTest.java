package hk.pridefen.taldazo.conference;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.conference.core.ConferenceService;
import hk.pridefen.taldazo.contacts.*;
import hk.pridefen.taldazo.data.CallLogTable;
import hk.pridefen.taldazo.model.*;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.tab.GroupcallTabActivity;
import hk.pridefen.taldazo.ui.UserInfoActivity;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.taldazo.server.Groups;
import hk.taldazo.server.Server;

import java.net.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Group calls: the group tab, creating groups, members, the live conference, group detail, choosing, scheduling. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallJobsTest {
	static final String ME = "1001";
	final Host host = new Host();
	final Context cx = RuntimeEnvironment.getApplication();
	Server.Account account;
	String talk, quit, ring;

	@Before
	public void setUp() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Server.start();
		account = Server.addAccount(ME, "123456");
		account.confRight = true;
		account.coin = 100;
		account.confMembers = 5;
		PreferenceManager.getDefaultSharedPreferences(cx).edit().putString("pref_username_key", ME)
				.putString("pref_passwd_key", "MTIzNDU2").commit();
		AccountInfo a = new AccountInfo();
		a.setCode(ME);
		a.setConferenceInfo(true, 1, 5);
		UserSession.setAccount(new AppSettings(cx), a);
		String[] labels = cx.getResources().getStringArray(R.array.action_labels);
		talk = labels[1];
		quit = labels[2];
		ring = labels[3];
	}

	@After
	public void tearDown() {
		if (ConferenceService.isRunning())
			host.service(ConferenceService.class).onDestroy();
		Server.stop();
	}

	String s(int id, Object... args) {
		return cx.getString(id, args);
	}

	String live(int n) {
		return "Team(" + n + s(R.string.concurrent_number, 5);
	}

	String title(String name, int n) {
		return name + "(" + n + s(R.string.conference_count, 3);
	}

	static boolean shows(Activity a, String... texts) {
		return Host.visibleTexts(a).containsAll(asList(texts));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	/** The host's part for a result: the finished callee's result goes to the caller. */
	static void deliver(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The shown row of the list whose text view textId shows the text. */
	static View row(ViewGroup list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			if (t != null && t.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}

	static void tapGroup(ListView list, String name, boolean longPress) {
		View r = row(list, R.id.group_name, name);
		int pos = list.getPositionForView(r);
		if (longPress)
			list.getOnItemLongClickListener().onItemLongClick(list, r, pos, 0);
		else
			list.performItemClick(r, pos, 0);
	}

	static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	static ArrayList<GroupMember> members(String... numbers) {
		ArrayList<GroupMember> l = new ArrayList<>();
		for (String n : numbers)
			l.add(new GroupMember("N" + n, n));
		return l;
	}

	Activity conference(String... numbers) {
		return host.launch(GroupCommunicateActivity.class, new Intent().putExtra("cloudconstant_name", "Team")
				.putExtra("cloudconstant_id", "g1").putParcelableArrayListExtra("cloudconstant_data", members(numbers)), 500);
	}

	/** The member's shown state in the conference grid. */
	static String state(Activity a, String name) {
		View t = row(a.findViewById(R.id.member_grid), R.id.tv_member_name, name).findViewById(R.id.tv_status);
		return t.isShown() ? ((TextView) t).getText().toString() : "";
	}

	Activity choose(Activity picker, String... numbers) {
		for (String n : numbers) {
			type(picker, R.id.number_input, n);
			click(picker, R.id.btn_add);
		}
		click(picker, R.id.selected_count_text);
		return host.run(500);
	}

	Activity openGroup(String name) {
		Activity tab = host.launch(GroupcallTabActivity.class, new Intent(), 1000);
		ListView list = tab.findViewById(R.id.calllog_list);
		host.until(() -> row(list, R.id.group_name, name) != null);
		tapGroup(list, name, false);
		return host.run(1000);
	}

	@Test
	public void groupTabSyncsOpensLeavesAndDissolves() throws Exception {
		Groups.add("g1", "Team", ME, "1002", "1003");
		Groups.add("g2", "Other", "1002", ME);
		Activity a = host.launch(GroupcallTabActivity.class, new Intent(), 1000);
		ListView list = a.findViewById(R.id.calllog_list);
		assertTrue(host.until(() -> shows(a, "Team", "(3)", "Other", "(2)")));
		Groups.add("g3", "Third", "1003", ME);
		pull(list);
		host.run(1000);
		assertTrue(host.until(() -> shows(a, "Third")));

		tapGroup(list, "Team", false);
		assertEquals("g1", host.run(500).getIntent().getStringExtra("cloudconstant_id"));
		host.current().finish();
		host.run(300);
		tapGroup(list, "Other", true);
		assertEquals(s(R.string.exit_group_title), shadowOf(dialog()).getMessage());
		confirm();
		host.run(1000);
		tapGroup(list, "Team", true);
		assertEquals(s(R.string.disolve_group_dialog), shadowOf(dialog()).getMessage());
		confirm();
		host.run(1000);
		pull(list);
		host.run(1000);
		assertTrue(host.until(() -> shows(a, "Third")));
		assertFalse(shows(a, "Other") || shows(a, "Team"));
	}

	@Test
	public void createGroupFromChooserAndGroupCreate() throws Exception {
		Activity tab = host.launch(GroupcallTabActivity.class, new Intent(), 500);
		click(tab, R.id.call_number);
		Activity create = choose(host.run(300), "1002", "1003");
		assertTrue(host.until(() -> shows(create, "1002,1003")));
		type(create, R.id.taldazo_group_detail_group_member, "Trip");
		click(create, R.id.taldazo_group_detail_create);
		Activity m = host.run(1500);
		assertTrue(m instanceof GroupMemberActivity);
		assertTrue(host.until(() -> shows(m, title("Trip", 1), "1002", "1003")));
		m.finish();
		pull(tab.findViewById(R.id.calllog_list));
		host.run(1000);
		assertTrue(host.until(() -> shows(tab, "Trip", "(3)")));

		AddressBook book = AddressBook.install();
		book.add("Bob", "1002");
		book.add("Carl", "1003");
		click(tab, R.id.create_group);
		Activity g = host.run(300);
		type(g, R.id.group_name_input, "Club");
		click(g, R.id.group_create_next);
		Activity contacts = host.run(1000);
		click(contacts, R.id.cancel_button);
		click(contacts, R.id.confirm_button);
		assertTrue(host.until(() -> shows(host.run(1500), title("Club", 1), "Bob", "Carl")));
	}

	@Test
	public void membersScreenChecksSharesAndStartsTheCall() throws Exception {
		AddressBook.install().add("Bob", "1002");
		Groups.add("g1", "Team", ME, "1002", "1003");
		Activity m = openGroup("Team");
		assertTrue(host.until(() -> shows(m, title("Team", 1), "N1001", "Bob", "1002", "N1003")));
		GridView grid = m.findViewById(R.id.members_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(host.until(() -> shows(m, title("Team", 2))));

		click(m, R.id.menu_button);
		host.run(500);
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(cx).getString(s(R.string.conference_share_text_key), null));
		click(m, R.id.menu_weixin);
		host.run(100);
		assertEquals(s(R.string.share_success), toast());
		click(m, R.id.menu_sms);
		assertEquals("smsto:1002;", shadowOf(m).getNextStartedActivity().getDataString());

		AccountInfo right = UserSession.getAccount(null);
		right.setConferenceInfo(true, 1, 1);
		click(m, R.id.group_communicate_button);
		assertEquals(s(R.string.conference_memberoverride), toast());
		Thread.sleep(3000);
		right.setConferenceInfo(false, 1, 5);
		click(m, R.id.group_communicate_button);
		assertEquals(s(R.string.conference_noright), toast());
		Thread.sleep(3000);
		right.setConferenceInfo(true, 1, 5);
		click(m, R.id.group_communicate_button);
		assertTrue(host.until(() -> shows(host.current(), live(2), "Bob", talk)));
		assertEquals(1, GroupContactStore.getGroupById(cx, ME, "g1").getActiveShare());
	}

	@Test
	public void liveConferenceStartsAddsHangsUpEndsAndIsLogged() throws Exception {
		Activity a = conference(ME, "1002", "1003");
		assertTrue(host.until(() -> talk.equals(state(a, "N1002")) && talk.equals(state(a, "N1003"))));
		assertTrue(host.until(() -> shows(a, live(3))));

		click(a, R.id.add_member);
		Activity picker = host.run(300);
		choose(picker, "1004");
		deliver(a, picker);
		host.run(300);
		assertEquals("", state(a, "1004"));
		row(a.findViewById(R.id.member_grid), R.id.tv_member_name, "1004").findViewById(R.id.tv_action).performClick();
		host.run(300);
		assertEquals(ring, state(a, "1004"));
		assertTrue(host.until(() -> talk.equals(state(a, "1004"))));
		assertTrue(host.until(() -> shows(a, live(4))));
		row(a.findViewById(R.id.member_grid), R.id.tv_member_name, "N1002").findViewById(R.id.tv_action).performClick();
		assertTrue(host.until(() -> quit.equals(state(a, "N1002"))));
		assertTrue(host.until(() -> shows(a, live(3))));

		click(a, R.id.conference_end);
		assertTrue(host.until(() -> host.current() == null));
		assertFalse(ConferenceService.isRunning());
		Thread.sleep(500);
		try (Cursor c = cx.getContentResolver().query(new CallLogTable().getContentUri(cx), null, "phone LIKE ?",
				new String[] { "00000%" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Team(4)", c.getString(c.getColumnIndex("username")));
			GroupcallHistory call = GroupContactStore.getGroupCall(cx, c.getString(c.getColumnIndex("phone")));
			assertEquals("g1", call.getGroupId());
			assertEquals(4, call.getMemberList().size());
		}
	}

	@Test
	public void conferenceErrorsTimeoutAndServerDown() throws Exception {
		conference(ME);
		assertTrue(host.until(() -> host.current() == null));
		assertEquals(s(R.string.error_choose_single_member), toast());
		account.confRight = false;
		conference(ME, "1002");
		assertTrue(host.until(() -> host.current() == null));
		assertEquals(s(R.string.group_error_no_group_right), toast());
		account.confRight = true;
		account.confMembers = 2;
		conference(ME, "1002", "1003");
		assertTrue(host.until(() -> host.current() == null));
		assertEquals(s(R.string.group_error_member_overload, 5), toast());

		Server.stop();
		conference(ME, "1002");
		assertTrue(host.until(() -> host.current() == null));
		assertEquals(s(R.string.conference_connectsever_failed), toast());
		try (ServerSocket silent = new ServerSocket(Server.CONFERENCE_PORT, 5, InetAddress.getByName(Server.HOST))) {
			conference(ME, "1002");
			assertNotNull(host.run(19000));
			assertNull(host.run(1500));
			assertEquals(s(R.string.error_connection_timeout), toast());
		}
	}

	@Test
	public void groupDetailAsFounderRemovesAddsSetsAndRenames() throws Exception {
		Groups.add("g1", "Team", ME, "1002", "1003");
		Groups.add("g2", "Other", ME, "1002");
		Activity m = openGroup("Team");
		click(m, R.id.title_button_right);
		Activity d = host.run(1000);
		ListView list = d.findViewById(R.id.id_288);
		assertTrue(host.until(() -> shows(d, s(R.string.current_logged_in_user), "N1002", "N1003", s(R.string.taldazo_group_detail_clear_history))));
		assertFalse(shows(d, s(R.string.groups_add_member)) || shows(d, s(R.string.taldazo_group_detail_exit)));

		click(d, R.id.taldazo_group_detail_toggle);
		host.run(100);
		row(list, R.id.name, "N1003").findViewById(R.id.removeIcon).performClick();
		assertTrue(host.until(() -> !shows(d, "N1003")));
		click(d, R.id.taldazo_group_detail_invite_member);
		Activity picker = host.run(300);
		Activity confirm = choose(picker, "1004");
		click(confirm, R.id.taldazo_group_detail_confirm);
		host.run(300);
		deliver(picker, confirm);
		host.run(300);
		deliver(d, picker);
		assertTrue(host.until(() -> shows(d, "1004")));

		click(d, R.id.taldazo_group_detail_delete_history);
		confirm();
		assertEquals(s(R.string.groupdetail_cleaned), toast());
		type(d, R.id.taldazo_group_detail_group_member, "Other");
		click(d, R.id.taldazo_group_detail_save);
		click(d, R.id.taldazo_group_detail_save);
		assertFalse(d.isFinishing());
		type(d, R.id.taldazo_group_detail_group_member, "Crew");
		click(d, R.id.taldazo_group_detail_save);
		host.run(1000);
		deliver(m, d);
		assertTrue(host.until(() -> shows(m, title("Crew", 1))));

		click(m, R.id.title_button_right);
		Activity d2 = host.run(1000);
		click(d2, R.id.taldazo_group_detail_setting);
		Activity set = host.run(1000);
		CompoundButton notify = set.findViewById(R.id.taldazo_group_detail_save_checkbox),
				secret = set.findViewById(R.id.taldazo_group_detail_private_checkbox),
				invite = set.findViewById(R.id.taldazo_group_detail_invite_checkbox);
		assertTrue(notify.isChecked() && !secret.isChecked() && invite.isChecked());
		notify.performClick();
		secret.performClick();
		host.run(1000);
		invite.performClick();
		host.run(1000);
		click(set, R.id.taldazo_group_detail_save);
		click(d2, R.id.taldazo_group_detail_save);
		m.finish();
		pull(host.run(300).findViewById(R.id.calllog_list));
		host.run(1000);
		assertTrue(host.until(() -> shows(host.current(), "Crew", "(3)")));
		GroupInfo g = GroupContactStore.getGroupById(cx, ME, "g1");
		assertEquals("private", g.getGroupType());
		assertEquals(0, g.getAllowAddMember() + g.getMessageNotify());
	}

	@Test
	public void groupDetailAsMemberOpensProfilesIsRefusedAndLeaves() throws Exception {
		AddressBook.install().add("Bob", "1003");
		Groups.add("g2", "Other", "1002", ME, "1003");
		Activity m = openGroup("Other");
		click(m, R.id.title_button_right);
		Activity d = host.run(1000);
		ListView list = d.findViewById(R.id.id_288);
		assertTrue(host.until(() -> shows(d, s(R.string.groups_add_member), s(R.string.taldazo_group_detail_exit))));
		assertFalse(shows(d, s(R.string.taldazo_group_detail_clear_history)));
		assertFalse(d.findViewById(R.id.taldazo_group_detail_group_member).isEnabled());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(host.run(300) instanceof UserInfoActivity);
		host.current().finish();
		host.run(100);
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals("1003", host.run(300).getIntent().getStringExtra("cloudconstant_number"));
		host.current().finish();
		host.run(100);

		click(d, R.id.taldazo_group_detail_toggle);
		host.run(100);
		row(list, R.id.name, "N1002").findViewById(R.id.removeIcon).performClick();
		host.run(1000);
		assertEquals("not the founder", toast());
		assertTrue(host.until(() -> shows(d, "N1002")));

		click(d, R.id.taldazo_group_detail_quit_group);
		confirm();
		assertTrue(host.until(() -> d.isFinishing()));
		deliver(m, d);
		assertTrue(m.isFinishing());
		Activity tab = host.run(300);
		pull(tab.findViewById(R.id.calllog_list));
		host.run(1000);
		assertFalse(shows(tab, "Other"));
	}

	@Test
	public void chooseGroupForChatAndPickMembersAcrossGroups() throws Exception {
		Groups.add("g1", "Team", ME, "1002", "1003");
		Groups.add("g2", "Other", "1004", ME);
		// Groups tab -> Call: the chooser's helper row opens the group chooser
		Activity tab = host.launch(GroupcallTabActivity.class, new Intent(), 500);
		click(tab, R.id.call_number);
		Activity chooser = host.run(300);
		assertTrue(shows(chooser, "Choose a group"));
		click(chooser, R.id.contact_search_addgrouplayout);
		Activity a = host.run(1000);
		assertTrue(a instanceof GroupChooseActivity);
		tapGroup(a.findViewById(R.id.group_choose_grouplist), "Other", false);
		Activity chat = host.run(500);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("g2", chat.getIntent().getStringExtra("cloudconstant_number"));
		assertEquals(2, chat.getIntent().getParcelableArrayListExtra("cloudconstant_data").size());

		Activity sel = host.launch(GroupSelectMemeberActivity.class, new Intent().putExtra("cloudconstant_name", "Other")
				.putExtra("cloudconstant_count", 2), 1000);
		assertFalse(shows(sel, "Other"));
		click(sel, R.id.conference_button_done);
		assertEquals(s(R.string.conference_memberselect_request), toast());
		click(sel, R.id.iphone_select_all);
		click(sel, R.id.conference_button_done);
		assertEquals(s(R.string.conference_membercount_remind, 2), toast());
		click(sel, R.id.iphone_select_all);
		ExpandableListView groups = sel.findViewById(R.id.groups_listview);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		host.run(100);
		groups.performItemClick(groups.getChildAt(2), 2, 0);
		groups.performItemClick(groups.getChildAt(3), 3, 0);
		click(sel, R.id.conference_button_done);
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		ArrayList<GroupMember> picked = shadowOf(sel).getResultIntent().getParcelableArrayListExtra("list");
		assertEquals("N1002N1003", picked.get(0).getMemberName() + picked.get(1).getMemberName());
	}

	Activity order() {
		return host.launch(GroupOrderActivity.class, new Intent().putExtra("GROUPID", "g1").putExtra("NAME", "Team")
				.putExtra("grouptyle", "public").putExtra("phone", ME).putParcelableArrayListExtra("list", members(ME, "1002")), 300);
	}

	@Test
	public void scheduleConferenceRemindsAndCancels() throws Exception {
		Activity a = order();
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		click(a, R.id.group_order_time_display);
		((DatePickerDialog) dialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		confirm();
		((TimePickerDialog) dialog()).updateTime(14, 30);
		confirm();
		String shown = String.format("%1$tm/%1$td 14:30", when);
		assertTrue(shows(a, shown));
		type(a, R.id.group_order_note, "Plan");
		click(a, R.id.cloud_order_switch_button);
		click(a, R.id.send_order_sms);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:1002;", sms.getDataString());
		assertEquals(s(R.string.conference_order_mestext, "Plan", shown, "N1002(1002)"), sms.getStringExtra("sms_body"));
		click(a, R.id.tabhost_button_back);
		host.run(300);
		assertEquals("0Plan", ContactGroups.loadGroup("g1", cx).getStyle() + ContactGroups.loadGroup("g1", cx).getTopic());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) cx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		when.set(Calendar.HOUR_OF_DAY, 14);
		when.set(Calendar.MINUTE, 30);
		when.set(Calendar.SECOND, 0);
		assertEquals(when.getTimeInMillis(), System.currentTimeMillis() + alarm.triggerAtTime - SystemClock.elapsedRealtime(), 5000);
		alarms.fireAlarm(alarm);
		host.run(300);
		Notification n = shadowOf((NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Team", shadowOf(n).getContentText());
		assertEquals("g1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("cloudconstant_id"));
		assertEquals("1", ContactGroups.loadGroup("g1", cx).getStyle());

		a = order();
		assertTrue(shows(a, String.format("%1$tm\u6708%1$td\u65e5 14:30", when)));
		assertFalse(((CompoundButton) a.findViewById(R.id.cloud_order_switch_button)).isChecked());
		click(a, R.id.cloud_order_switch_button);
		click(a, R.id.tabhost_button_back);
		host.run(300);
		assertEquals(1, alarms.getScheduledAlarms().size());
		a = order();
		click(a, R.id.cloud_order_switch_button);
		click(a, R.id.tabhost_button_back);
		host.run(300);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
