package hk.pridefen.taldazo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.network.SettingsLoader;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.xmpp.MessageFileType;
import hk.pridefen.taldazo.xmpp.MessageNetUtils;
import hk.pridefen.taldazo.xmpp.MessageOrientation;
import hk.pridefen.taldazo.xmpp.MessageType;
import hk.pridefen.taldazo.xmpp.XmppManager;
import hk.pridefen.taldazo.xmpp.XmppMessage;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.server.Server;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat, service side: push login, receiving, system messages. */
@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {
	public static final String ME = "13800000001", PEER = "13800000002";
	final Application app = RuntimeEnvironment.getApplication();
	final Host host = new Host();

	/** Starts the server with both accounts and stores ME's account as the login does. */
	public static void signIn(Context app, String password) throws Exception {
		Server.start();
		Server.addAccount(ME, "111111");
		Server.addAccount(PEER, "222222");
		AppSettings settings = new AppSettings(app);
		SettingsLoader.loadImServer(app, settings);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_username_key", ME)
				.putString("pref_passwd_key", Base64Util.encode(password)).commit();
		AccountInfo a = new AccountInfo();
		a.setCode(ME);
		a.setPassword(password);
		UserSession.setAccount(settings, a);
	}

	/** The peer's app sends a message through notification.do?action=send. */
	public static void send(Context app, String to, MessageType type, MessageFileType fileType, File file) throws Exception {
		XmppMessage m = new XmppMessage(MessageOrientation.OUT, new Date());
		m.setSender(PEER);
		m.setReceiver(to);
		m.setType(type);
		m.setFileType(fileType);
		m.setTitle("");
		m.setFilePath(file.getPath());
		assertNotNull(MessageNetUtils.sendNotification(app, new AppSettings(app), m));
	}

	@After
	public void tearDown() {
		Server.stop();
	}

	TaldaZoService start(String password) throws Exception {
		signIn(app, password);
		app.startService(new Intent(app, TaldaZoService.class));
		host.run(2000);
		return host.service(TaldaZoService.class);
	}

	void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.run(1000);
	}

	@Test
	public void logsInKeepsAliveDropsWhenIdleAndReconnects() throws Exception {
		TaldaZoService s = start("111111");
		XmppManager xmpp = s.registrationManager;
		assertTrue(xmpp.isLoggedIn());
		assertTrue(Server.ping(ME));
		long answered = s.lastActivityTime;
		assertTrue(answered > 0);
		Thread.sleep(5);
		idle(100);
		assertTrue(xmpp.isLoggedIn());
		assertTrue(s.lastActivityTime > answered);
		s.lastActivityTime = System.currentTimeMillis() - 600000;
		idle(100);
		assertFalse(xmpp.isConnected());
		idle(100);
		assertTrue(xmpp.isLoggedIn());
		assertTrue(Server.ping(ME));
	}

	@Test
	public void wrongPasswordDisconnects() throws Exception {
		TaldaZoService s = start("999999");
		idle(100);
		assertTrue(s.registrationManager.isConnected());
		assertFalse(s.registrationManager.isLoggedIn());
		idle(100);
		assertFalse(s.registrationManager.isConnected());
	}

	@Test
	public void receivesOfflineStoresAcknowledgesAndNotifies() throws Exception {
		signIn(app, "111111");
		send(app, ME, MessageType.NORMAL, MessageFileType.PHOTO, File.createTempFile("photo", ".jpg"));
		start("111111");
		host.run(3000);
		List<XmppMessage> got = ChatStore.loadRosterMessages(app, ME, PEER, 1, 12);
		assertEquals(MessageFileType.PHOTO, got.get(0).getFileType());
		assertTrue(got.get(0).getFilePath().startsWith("http://"));
		assertTrue(Server.unread(ME).isEmpty());
		assertEquals(1, ChatStore.getUnreadCount(app, ME));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1001));
	}

	static JSONObject group(String name) throws Exception {
		return new JSONObject().put("group_id", "g1").put("group_name", name).put("group_type", "public")
				.put("update_time", "2024-01-01 00:00:00").put("user_number", PEER).put("grant", true);
	}

	@Test
	public void systemMessagesKeepGroupsThatReceiveGroupMessages() throws Exception {
		start("111111");
		Server.setGroup("g1", ME, PEER);
		JSONArray members = new JSONArray().put(new JSONObject().put("phone", ME).put("isccuser", true))
				.put(new JSONObject().put("phone", PEER).put("isccuser", true));
		Server.systemMessage(ME, "updategroupdata", group("Team").put("member", members).toString());
		host.run(1000);
		assertEquals(2, GroupContactStore.getMembers(app, "g1").size());
		Server.systemMessage(ME, "updategroupsetting", group("Team 2").toString());
		host.run(1000);
		assertEquals("Team 2", GroupContactStore.getGroupById(app, ME, "g1").getName());
		send(app, "g1", MessageType.GROUPSEND, MessageFileType.VOICE, File.createTempFile("voice", ".spx"));
		host.run(3000);
		XmppMessage got = ChatStore.loadGroupMessages(app, ME, "g1", 1, 12).get(0);
		assertEquals(MessageType.GROUPRECV, got.getType());
		assertEquals(PEER, got.getSender());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(shadowOf(nm).getNotification(1001)).getContentTitle().toString().contains("Team 2"));
		Server.systemMessage(ME, "deletegroupdata", "g1");
		host.run(1000);
		assertNull(GroupContactStore.getGroupById(app, ME, "g1"));
		assertFalse(ChatStore.hasGroupChat(app, ME, "g1"));
		assertTrue(Server.unread(ME).isEmpty());
	}
}
