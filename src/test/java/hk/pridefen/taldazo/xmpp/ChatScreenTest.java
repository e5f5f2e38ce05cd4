package hk.pridefen.taldazo.xmpp;

import static hk.pridefen.taldazo.ImServiceTest.ME;
import static hk.pridefen.taldazo.ImServiceTest.PEER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.ImServiceTest;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.audio.SpeexRecorder;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.tab.IMTabActivity;
import hk.taldazo.server.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** Chat screens: the chat screen, photos and voice, the IM tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		ImServiceTest.signIn(app, "111111");
		// the host's microphone: a tone, in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				for (int i = 0; i < n; i++)
					b[off + i] = (short) (8000 * Math.sin(i / 3.0));
				SystemClock.sleep(20);
				return n;
			}
		});
	}

	@After
	public void tearDown() {
		closeAll();
		Server.stop();
	}

	void closeAll() {
		for (Activity a; (a = host.current()) != null; host.run(50))
			a.finish();
	}

	static XmppMessage voice(MessageOrientation o, int i) {
		XmppMessage m = new XmppMessage(o, new Date(1000000L * (i + 1)));
		m.setSender(o == MessageOrientation.IN ? PEER : ME);
		m.setReceiver(o == MessageOrientation.IN ? ME : PEER);
		m.setFileType(MessageFileType.VOICE);
		m.setContent("v" + i);
		return m;
	}

	ChatActivity open(String number, boolean group) {
		Intent i = new Intent(app, ChatActivity.class).putExtra("cloudconstant_number", number)
				.putExtra("cloudconstant_name", "Peer").putExtra("group_chat", group);
		return (ChatActivity) host.launch(ChatActivity.class, i, 2000);
	}

	/** The phone's media store: a file the camera is to write keeps its own address. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Hands a finished activity's result to the one that started it, as the system does. */
	static void result(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static File picture(File f) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return f;
	}

	static void touch(View v, int action, long down, long at, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 5, y, 0));
	}

	@Test
	public void sendsPhotoAndVoice() throws Exception {
		ChatActivity chat = open(PEER, false);
		// the host has a camera that saves a picture where it is asked to
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.btnImage).performClick();
		shadowOf(chat).getNextStartedActivityForResult();
		SelectPicActivity select = (SelectPicActivity) host.run(300);
		select.findViewById(R.id.id_by_camera_btn).performClick();
		Intent shot = shadowOf(select).getNextStartedActivityForResult().intent;
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		shadowOf(select).receiveResult(shot, Activity.RESULT_OK, null);
		PhotoPreviewActivity preview = (PhotoPreviewActivity) host.run(300);
		preview.findViewById(R.id.preview_image_btn_confirm).performClick();
		result(select, preview);
		result(chat, select);
		host.run(1000);
		assertEquals(1, Server.unread(PEER).size());
		assertTrue(Server.unread(PEER).iterator().next().contains("<filetype>1</filetype>"));
		// voice: hold the record button for 3 s
		chat.findViewById(R.id.toVoiceButton).performClick();
		View record = chat.findViewById(R.id.recordButton);
		long t = SystemClock.uptimeMillis();
		touch(record, MotionEvent.ACTION_DOWN, t, t, 5);
		touch(record, MotionEvent.ACTION_MOVE, t, t + 1000, 5);
		Thread.sleep(500);
		touch(record, MotionEvent.ACTION_UP, t, t + 3000, 5);
		host.run(1000);
		assertEquals(2, Server.unread(PEER).size());
		Matcher url = Pattern.compile("<filetype>2</filetype>.*<url>([^<]+)</url>.*<duration>3<").matcher(String.join("", Server.unread(PEER)));
		assertTrue(url.find());
		try (InputStream in = new URL(url.group(1)).openStream()) {
			assertEquals("OggS", new String(in.readAllBytes(), 0, 4, "ASCII"));
		}
		// text: typing stops in SmileyHelper.insertSmileys, whose pattern is blank in the first commit
		chat.findViewById(R.id.toTextButton).performClick();
		assertEquals("No group 1", assertThrows(IndexOutOfBoundsException.class, () -> chat.messageInput.setText("hi")).getMessage());
		// a private group refuses sending
		GroupInfo team = new GroupInfo();
		team.setGroupId("g1");
		team.setName("Team");
		team.setGroupType("private");
		GroupContactStore.insertGroup(app, ME, team, new ArrayList<GroupMember>());
		ChatActivity group = open("g1", true);
		group.findViewById(R.id.btnSend).performClick();
		assertEquals(app.getString(R.string.smack_sorry_group_private), ShadowToast.getTextOfLatestToast());
		group.findViewById(R.id.btnImage).performClick();
		assertNull(shadowOf(group).getNextStartedActivity());
		// a group not stored here yet lets a picture be picked
		ChatActivity unknown = open("g9", true);
		unknown.findViewById(R.id.btnImage).performClick();
		assertEquals(SelectPicActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
	}

	static View row(ChatActivity chat, XmppMessage m, int id) {
		for (int i = 0; i < chat.messageList.getChildCount(); i++) {
			View v = chat.messageList.getChildAt(i).findViewById(id);
			if (v != null && (v.getTag() == m || v.getTag(R.id.chat_tv_text) == m))
				return v;
		}
		return null;
	}

	static XmppMessage find(List<XmppMessage> messages, MessageFileType type) {
		for (XmppMessage m : messages)
			if (m.getFileType() == type)
				return m;
		return null;
	}

	@Test
	public void playsReceivedVoiceAndShowsReceivedPhoto() throws Exception {
		ChatActivity chat = open(PEER, false);
		SpeexRecorder recorder = new SpeexRecorder(app);
		recorder.startRecording();
		Thread.sleep(400);
		recorder.stopRecording();
		Thread.sleep(300);
		ImServiceTest.send(app, ME, MessageType.NORMAL, MessageFileType.VOICE, new File(recorder.getFileName()));
		ImServiceTest.send(app, ME, MessageType.NORMAL, MessageFileType.PHOTO, picture(File.createTempFile("photo", ".jpg")));
		host.run(3000);
		assertEquals(2, chat.messages.size());
		XmppMessage voice = find(chat.messages, MessageFileType.VOICE), picture = find(chat.messages, MessageFileType.PHOTO);
		row(chat, voice, R.id.chat_iv_voice).performClick();
		// the play animation's end indexes ChatMessageAdapter.emptyIds, blank in the first commit
		Exception end = null;
		for (int i = 0; i < 20 && end == null; i++)
			try {
				host.run(500);
			} catch (ArrayIndexOutOfBoundsException e) {
				end = e;
			}
		assertNotNull(end);
		host.run(500);
		XmppMessage stored = find(ChatStore.loadRosterMessages(app, ME, PEER, 1, 12), MessageFileType.VOICE);
		assertTrue(stored.isNeedsSync());
		try (InputStream in = new FileInputStream(stored.getExtra())) {
			assertEquals("OggS", new String(in.readAllBytes(), 0, 4, "ASCII"));
		}
		row(chat, picture, R.id.chat_iv_content).performClick();
		PhotoPreviewActivity preview = (PhotoPreviewActivity) host.run(1000);
		assertNotNull(preview.originalBitmap);
	}

	@Test
	public void historyMenusResendAndBack() throws Exception {
		for (int i = 0; i < 13; i++)
			ChatStore.saveRosterMessage(app, ME, null, voice(MessageOrientation.IN, i), 0, "Peer");
		XmppMessage failed = voice(MessageOrientation.OUT, 13);
		failed.setFilePath(File.createTempFile("voice", ".spx").getPath());
		failed.setSendStatus(SendStatus.FAILED);
		ChatStore.saveRosterMessage(app, ME, null, failed, 0, "Peer");
		ChatActivity chat = open(PEER, false);
		assertEquals(12, chat.messages.size());
		assertEquals(0, ChatStore.getUnreadCount(app, ME));
		// resend the failed one from its retry mark
		failed = chat.messages.get(11);
		chat.messageList.setSelection(12);
		host.run(100);
		row(chat, failed, R.id.msg_retry).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		assertEquals(SendStatus.SENDED, failed.getSendStatus());
		assertEquals(1, Server.unread(PEER).size());
		// long-press menu of a voice message: copy, then delete
		XmppMessage v12 = chat.messages.get(10);
		row(chat, v12, R.id.chat_iv_voice).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("v12", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		row(chat, v12, R.id.chat_iv_voice).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.run(500);
		assertFalse(chat.messages.contains(v12));
		// pull down from the top for the older page
		chat.messageList.setSelection(0);
		host.run(100);
		long t = SystemClock.uptimeMillis();
		touch(chat.messageList, MotionEvent.ACTION_DOWN, t, t, 10);
		touch(chat.messageList, MotionEvent.ACTION_MOVE, t, t + 100, 400);
		touch(chat.messageList, MotionEvent.ACTION_UP, t, t + 200, 400);
		host.run(1000);
		assertEquals(12, chat.messages.size());
		assertEquals("v0", chat.messages.get(0).getContent());
		// a message that arrives in the open chat shows there, not as a notification; Back marks it read
		ImServiceTest.send(app, ME, MessageType.NORMAL, MessageFileType.VOICE, File.createTempFile("peer", ".spx"));
		host.run(3000);
		assertEquals(13, chat.messages.size());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1001));
		assertEquals(1, ChatStore.getUnreadCount(app, ME));
		chat.onBackPressed();
		host.run(500);
		assertEquals(0, ChatStore.getUnreadCount(app, ME));
	}

	@Test
	public void imTabStartsANewChatThroughTheNumberChooser() {
		XmppMessage m = voice(MessageOrientation.IN, 0);
		Activity tab = host.launch(IMTabActivity.class, new Intent(app, IMTabActivity.class), 500);
		// a tap on the search header opens nothing
		ListView sessions = tab.findViewById(R.id.calllog_list);
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		assertNull(shadowOf(tab).getNextStartedActivity());
		tab.findViewById(R.id.create_newchat).performClick();
		Activity chooser = host.run(1000);
		assertEquals("chat", chooser.getIntent().getStringExtra("type"));
		((EditText) chooser.findViewById(R.id.number_input)).setText(PEER);
		chooser.findViewById(R.id.btn_add).performClick();
		chooser.findViewById(R.id.selected_count_text).performClick();
		assertEquals(PEER, ((ChatActivity) host.run(1000)).getContactNumber());
		closeAll();
		assertFalse(XmppManager.listeners.contains(tab));
		// a session row stops the tab: ChatListAdapter shows each last message through SmileyHelper
		ChatStore.saveRosterMessage(app, ME, null, m, 0, "Peer");
		assertEquals("No group 1", assertThrows(IndexOutOfBoundsException.class,
				() -> host.launch(IMTabActivity.class, new Intent(app, IMTabActivity.class), 500)).getMessage());
	}
}
