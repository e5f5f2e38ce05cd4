/*
 * Runs the SIP stack service and reacts to its XMPP, network and registration callbacks. Incoming
 * non-system chat messages are queued in pendingMessages when the user can't already see that
 * conversation, and a delayed handler message batches them; flushPendingMessages drains the queue
 * into one status-bar notification under id 1001. startForegroundNotification and
 * stopForegroundNotification, called from FragmentActivityBase, switch between a foreground status
 * notification with SIP keep-alive off and background mode with keep-alive on. onCreate must run
 * before the other members, since it builds the settings, handler, preferences, XMPP manager and
 * system services they use.
 */
package hk.pridefen.taldazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.log.Logger;
import hk.taldazo.sipstack.DefaultSipConfig;
import hk.taldazo.sipstack.config.SipSettings;
import hk.taldazo.sipstack.listener.NetworkListener;
import hk.taldazo.sipstack.listener.SipEventDispatcher;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.pridefen.taldazo.xmpp.MessageFileType;
import hk.pridefen.taldazo.xmpp.MessageType;
import hk.pridefen.taldazo.xmpp.SmileyHelper;
import hk.pridefen.taldazo.xmpp.XmppManager;
import hk.pridefen.taldazo.xmpp.XmppMessage;
import hk.pridefen.taldazo.xmpp.XmppPacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.b.a.d.k;
import org.b.a.d.l;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

public final class TaldaZoService extends SipStackService implements
		NetworkListener, XmppPacketListener, LinphoneSimpleListener.LinphoneOnUserPasswordReceivedListener {

	private String username;
	SharedPreferences preferences;

	private PowerManager powerManager;

	
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;


	XmppManager registrationManager;
	Settings configuration;

	private final Handler handler = new Handler();
	private ServiceKeepAliveHandler messageHandler;
	/**
	 * Set to the current time on every XMPP packet received; -1 until the first one arrives.
	 */
	long lastActivityTime = -1;

	/**
	 * -1 when not in the foreground, 1 after startForeground with a registered configuration, 0
	 * otherwise; onUpdateNotification refreshes only in state 1.
	 */
	private int foregroundState = -1;
	/**
	 * Built once by startForegroundNotification and reused, so later status updates edit the same
	 * object.
	 */
	private Notification notification;

	/**
	 * Guarded by synchronizing on the list itself, since onMessage adds to it and
	 * flushPendingMessages drains it.
	 */
	private final List<XmppMessage> pendingMessages = new ArrayList<XmppMessage>();
	
	/**
	 * Returns the running stack service only when it is this subclass; otherwise it throws, so
	 * callers check SipStackService.isReady first.
	 */
	public static TaldaZoService getInstance() {
		if (isReady()) {
			SipStackService stackService = SipStackService.instance();
			if (stackService instanceof TaldaZoService) {
				return (TaldaZoService) stackService;
			}
		}
		
		throw new RuntimeException("TaldaZoService not instantiated yet");
	}

	private void stopForegroundMode(int targetState) {
			stopForeground(true);
			foregroundState = -1;
	}


	/**
	 * Posts the chat notification under id 1001, replacing any earlier one. With unreadCurrent
	 * above 1 it shows a multi-conversation summary that opens MainActivity and never reads
	 * message, so message may be null there; otherwise it names the group or contact and opens
	 * ChatActivity on that conversation.
	 */
	private void showMessageNotification(XmppMessage message, int unreadCurrent, int unreadTotal) {
		Notification notification = new Notification();
		notification.icon = R.drawable.icon_notification;

		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.defaults |= Notification.DEFAULT_SOUND;

		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		String title;
		String text;
		Intent intent;

		if (unreadCurrent > 1) {
			String tickText = getString(R.string.notification_title);		
			String ticker = getString(R.string.notification_multi_contacts, unreadCurrent, unreadTotal);
			intent = new Intent(this, MainActivity.class);									
			intent.putExtra("cloudconstant_data", true);
			notification.tickerText = ticker;
			title = tickText;
			text = ticker;				
		} else {
			String displaySender = null;

			// Group messages notify only when the group is stored locally with messageNotify equal
			// to 1; otherwise the method returns and posts nothing.
			if (message.getGroupId() != null) {
				GroupInfo rgi = GroupContactStore.getGroupById(this, username, message.getGroupId());
				if (rgi != null && rgi.getMessageNotify() == 1) {
					displaySender = rgi.getName();
				}else {
					return;
				}
			} else {
				ContactInfo ci = ContactQueries.findContactByPhoneNumber(this, message.getSender());

				if (ci != null) {
					displaySender = ci.getUsername();
				}

				// Falls back to the raw sender when no contact matches or the contact's name is
				// empty.
				if (TextUtils.isEmpty(displaySender)) {
					displaySender = message.getSender();
				}
			}

			String ticker = getString(R.string.notification_tickertext, displaySender, unreadTotal);
			notification.tickerText = ticker;

			// Example: three pending messages from one contact give unreadTotal 3, so the title is
			// the sender and the text is the notification_messages string with 3 instead of the
			// message body.
			if (unreadTotal <= 1) {
				title = getString(R.string.notification_tickertext, displaySender, 1);

				if (message.getFileType() == MessageFileType.VOICE) {
					text = getString(R.string.notification_voice);
				} else if (message.getFileType() == MessageFileType.PHOTO) {
					text = getString(R.string.notification_picture);
				} else {
					// Text containing a smiley shows a generic emote string rather than the raw
					// text.
					if (SmileyHelper.containsSmiley(message.getDisplayPath())) {
						text = getString(R.string.notification_emote);
					} else {
						text = message.getDisplayPath();
					}
				}
			} else {
				text = getString(R.string.notification_messages, unreadTotal);					
				title = displaySender;

			}

			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("cloudconstant_name", displaySender);
			intent.putExtra("UNREADMESSAGECOUNT", unreadTotal);
			if(message.getGroupId() != null) {
				intent.putExtra("group_chat", true);
				intent.putExtra("cloudconstant_number", message.getGroupId());
				intent.putExtra("cloudconstant_id", message.getGroupId());
				intent.putParcelableArrayListExtra("cloudconstant_data",(ArrayList<? extends Parcelable>) GroupContactStore.getMembers(this, message.getGroupId()));
			} else {
				intent.putExtra("cloudconstant_number", message.getSender());
				intent.putExtra("cloudconstant_id", message.getSender());
				intent.putExtra("group_chat", false);
			}
			
		}

		// NEW_TASK is needed to start an activity from a service context; SINGLE_TOP with
		// CLEAR_TOP reuses an existing instance of the target activity in its task instead of
		// stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
		// extras of the previous pending intent.
		notification.setLatestEventInfo(this, title, text, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		notificationManager.notify(1001, notification);
	}

	final void flushPendingMessages() {
		int pendingSize = pendingMessages.size();

		// The unlocked size check is only a quick exit; the count is checked again under the lock
		// because another caller may have drained the list in between.
		if (pendingSize != 0) {
			List<XmppMessage> pendingList = new ArrayList<XmppMessage>(pendingSize);

			synchronized (pendingMessages) {				
				if (pendingMessages.size() == 0) {
					return;
				}

				pendingList.addAll(pendingMessages);
				pendingMessages.clear();
			}
			
			if(pendingList.size() == 0) return;

			preferences.getString("pref_username_key", "");
			// Count pending messages per conversation (group id or sender)
			Map<String, Integer> msgMap = new HashMap<String, Integer>();

			for (XmppMessage m : pendingList) {
				String from = m.getSender();
				if(m.getGroupId() != null) {
					from = m.getGroupId();
				}
				if (msgMap.containsKey(from)) {
					msgMap.put(from, msgMap.get(from).intValue() + 1);
				} else {
					msgMap.put(from, 1);
				}
			}

			// Example: messages from A, A and group G give {A=2, G=1}, so the summary call passes
			// 2 conversations and 3 messages; three messages all from A give one key, so the last
			// message is shown with a total of 3.
			if (msgMap.size() == 1) {
				XmppMessage message = pendingList.get(pendingList.size() - 1);
				showMessageNotification(message, 1, pendingList.size());
			} else {
				showMessageNotification(null, msgMap.size(), pendingList.size());
			}			

		}
	}

	private void updateLastActivityTime() {
		lastActivityTime = System.currentTimeMillis();
	}

	@Override
	public void OnContactReceiced(String[] contacts) {

	}

	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {		
		// A null NetworkInfo, meaning no active network, schedules nothing.
		if (networkInfo != null) {			
			messageHandler.scheduleCheck(this);
		}
	}

	@Override
	public void onMessage(XmppMessage message, k rawMessage) {
		if (MessageType.SYSTEM != message.getType()) {
			boolean showNotification;
			// Screen off or app in the background always leads to a notification.
			boolean backgrounded = !powerManager.isScreenOn() || MessageHelper.isInBackground(this);
			if (backgrounded) {
				showNotification = true;
			} else {
				// No notification when the conversation is already open on screen
				ChatActivity instance = ChatActivity.getInstance();
				if (instance == null || ChatActivity.getVisibleInstance() == null) {
					showNotification = true;
				} else {
					String from =  message.getSender();
					if(message.getGroupId() != null) {
						from = message.getGroupId();
					}
					// Compares the conversation key (group id, else sender) with the open chat; a
					// message for another conversation still notifies.
					showNotification =  !from.equals(instance.getContactNumber());
				}
			}

			if (showNotification) {
				synchronized (pendingMessages) {
					pendingMessages.add(message);
				}
				// Removing the queued message 4 before re-sending restarts the 500 ms delay, so a
				// burst of arriving messages collapses into one delayed message.
				if(messageHandler.hasMessages(4)) {
					messageHandler.removeMessages(4);
				}
				messageHandler.sendEmptyMessageDelayed(4, 500);
			}
		}
	}

	@Override
	public void onError(String error) {

	}

	public void startBackgroundTask(String myusername,
			String registerPassword) {
		new Thread(new ServiceLoginRunnable(this, myusername, registerPassword)).start();
	}

	@Override
	public void onPacket(l packet) {
		updateLastActivityTime();
	}

	public void releaseResources() {
		messageHandler.cancelPending();
		registrationManager.disconnect();
	}

	public void initLinphoneManager() {
		super.createLinphoneManager(configuration, new DefaultSipConfig(this), false, false);
	}

	
	/**
	 * Shows the app name with a not configured, online or offline status; a failure while asking
	 * the core for its registration counts as offline.
	 */
	public void startForegroundNotification() {
		if (notification == null) {
			notification = new Notification(R.drawable.status_icon_lv, "", System.currentTimeMillis());
			notification.iconLevel = 0;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		}

		String statusString;
		if (TextUtils.isEmpty(username)) {
			statusString = getString(R.string.not_configured);
		} else {
			boolean registered = false;
			if (LinphoneManager.isInstanciated()) {
				try {
					LinphoneCore core = LinphoneManager.getLc();
					registered = core.isRegistered();
				} catch (Exception e) {
					registered = false;
					e.printStackTrace();
				}
			}

			statusString = registered ? getString(R.string.status_online, username) : getString(R.string.status_offline, username) ;
		}
		notification.setLatestEventInfo(this, getString(R.string.app_name),  statusString, pendingIntent);
		
		// The foreground id depends on whether the configuration is registered, and
		// foregroundState records which one was used.
		if (configuration.isRegistered()) {
			startForeground(1, notification);
			foregroundState = 1;
		} else {
			startForeground(0, notification);
			foregroundState = 0;
		}
		
		try {
			LinphoneCore lc = LinphoneManager.getLc();
			// SIP keep-alive stays off while in the foreground state and is turned back on by
			// stopForegroundNotification; any failure reaching the core is only printed.
			lc.enableKeepAlive(false);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	public void stopForegroundNotification() {
		stopForegroundMode(foregroundState);
		try {
			LinphoneCore lc = LinphoneManager.getLc();
			lc.enableKeepAlive(true);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
		messageHandler.scheduleNext();
	}

	@Override
	public void onLoggedIn() {

	}

	/**
	 * Starts an automatic login thread only when XMPP is not logged in and the stored account has
	 * a password; otherwise it does nothing.
	 */
	public void checkAccountBalance() {
		if (!registrationManager.isLoggedIn()) {
			AccountInfo account = UserSession.getAccount(configuration);
			if (account != null && account.getPassword() != null) {
				new Thread(new ServiceAutoLoginRunnable(this)).start();
			}
		}
	}

	@Override
	public void onBalanceReceived(String account, int packtype, String balance,
			int actState, boolean restricted, int localSipFallback) {
		
	}

	@Override
	public void onClickAdvSuccessed(int errorcode, String advertiser,
			String admtype, String rechargemoney, String remainmoney) {
		Logger.debug("TaldaZoService", "onClickAdvSuccessed: errorCode="
				+ errorcode + ";advertiser=" + advertiser + ";admtype="
				+ admtype + ";rechargemoney=" + rechargemoney + ";remainmoney="
				+ remainmoney);
		// Only a zero error code posts the runnable, which then runs on the looper of the thread
		// that created the service.
		if (errorcode == 0) {
			handler.post(new ErrorToastRunnable(this, remainmoney, rechargemoney));
		}

	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate so that onGetSipConfiguration, which returns this field,
		// already has a value if the base class asks for it there.
		configuration = new AppSettings(this);
		super.onCreate();
		messageHandler = new ServiceKeepAliveHandler(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// username is read once here, while onUpdateNotification re-reads the preference on every
		// call.
		username = preferences.getString("pref_username_key", "");

		registrationManager = new XmppManager(this, configuration, username, this);
		
		notificationManager = ((NotificationManager) getSystemService("notification"));
		SipEventDispatcher.getInstance().addNetworkListener(this);
		powerManager = ((PowerManager) getSystemService("power"));
	}

	@Override
	public synchronized void onDestroy() {
		// Unregisters from network events, leaves foreground mode, cancels the message
		// notification, then cancels pending keep-alive work and disconnects XMPP.
		super.onDestroy();
		SipEventDispatcher.getInstance().removeNetworkListener(this);
		stopForegroundMode(1);
		try {
			notificationManager.cancel(1001);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		releaseResources();
	}

	@Override
	public void onGetReferrerReceived(String referrerCode) {

	}

	@Override
	protected SipSettings onGetSipConfiguration() {		
		return configuration;
	}

	@Override
	protected void onIncomingReceived() {
		// A service context needs NEW_TASK to start an activity.
		startActivity(new Intent().setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onRegisterReceiced(int errorcode, String rechargemoney,
			String remainmoney) {
		Logger.debug("TaldaZoService", "onRegisterReceiced: errorCode=" + errorcode
				+ ";rechargemoney=" + rechargemoney + ";remainmoney="
				+ remainmoney);
		if (errorcode == 0) {
			handler.post(new RechargeRunnable(this, remainmoney, rechargemoney));
		}

	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state,
			RegistrationReason reason, int errorcode, String rechargemoney,
			String remainmoney) {
		super.onRegistrationStateChanged(state, reason, errorcode, rechargemoney, remainmoney);
		// Each successful SIP registration schedules a check through the keep-alive handler.
		if (state == LinphoneCore.RegistrationState.RegistrationOk) {
			messageHandler.scheduleCheck(this);
		}

	}

	@Override
	public void onServerNotifyReceived(String message) {
		handler.post(new ServiceMessageRunnable(this, message));
	}

	@Override
	public void onSetReferrerReceived(int errorcode, String RefererCode,
			String invitedResult, String message) {

	}

	@Override
	public void onSigninMessageReceiced(String userid, int score,
			String statement, String signDate) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as the system passes when it restarts the service, or a missing extra
		// both mean no automatic registration.
		boolean isAutoRegister = false;
		if(intent != null) {
			isAutoRegister = intent.getBooleanExtra("auto_register", false);
		}
		
		super.createLinphoneManager(configuration, new DefaultSipConfig(this), isAutoRegister, false);
		messageHandler.scheduleNext();
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	protected void onUpdateNotification() {
		
		// Refreshes only while the foreground notification was posted as id 1; posting again under
		// id 1 replaces it in place.
		if (notification != null && foregroundState == 1) {
			String myName = preferences.getString("pref_username_key", "");

			String statueString = "";

			if (TextUtils.isEmpty(myName)) {
				statueString = getString(R.string.not_configured);
			} else {
				if (LinphoneManager.getLc().isRegistered()) {
					statueString = getString(R.string.status_online, myName);
				} else {
					statueString = getString(R.string.status_offline, myName);
				}
			}

			notification.setLatestEventInfo(this, getString(R.string.app_name),
					statueString, pendingIntent);
			notificationManager.notify(1, notification);
		}

	}

	@Override
	public void onUserPasswordReceived(boolean messaged, String password) {
		// Empty passwords are ignored. Setting the password here is what lets the
		// checkAccountBalance call below start its thread. Saving runs on a separate thread; the
		// stored login takes the password and registers again with it.
		if (!TextUtils.isEmpty(password) && UserSession.hasAccount(configuration)) {
			AccountInfo account = UserSession.getAccount(configuration);
			account.setPassword(password);	
			if (messaged) {
				MessageManager.saveMessageInBackground(this, preferences.getString("pref_username_key", ""),
						1, getString(R.string.password_auto_set, password));
			}
			new Thread(new AccountSaveRunnable(this, account)).start();
			// The password is also stored Base64-encoded in preferences, and commit writes it
			// synchronously.
			preferences.edit().putString("pref_passwd_key", Base64Util.encode(password)).commit();
			try {
				// Reinitializes the SIP manager from the updated configuration; a config error is
				// only printed, and the balance check still runs.
				LinphoneManager.getInstance().initFromConf(this, configuration, false);
			} catch (LinphoneManager.LinphoneConfigException e) {
				e.printStackTrace();
			}
			checkAccountBalance();
		}
		
	}

	@Override
	public void onUserRightMessageReceived(int prepaid, boolean metering,
			int oper_state) {

	}

}
