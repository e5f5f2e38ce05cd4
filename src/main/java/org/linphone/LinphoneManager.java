package org.linphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import hk.taldazo.common.util.Base64Util;
import hk.taldazo.sipstack.SipConfig;
import hk.taldazo.sipstack.chat.ChatCommand;
import hk.taldazo.sipstack.chat.SipUtils;
import hk.taldazo.sipstack.config.SipSettings;
import hk.taldazo.sipstack.listener.SipEventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.LinphoneSimpleListener.LinphoneOnAudioChangedListener.AudioState;
import org.linphone.LinphoneSimpleListener.*;
import org.linphone.SipStackService.LinphoneGuiListener;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.RegistrationReason;

/**
 * Owns the LinphoneCore: registers the stored account (prefs pref_username_key, pref_passwd_key in
 * Base64) to the server of the SIP settings, places and answers calls, and hands the core's events
 * and the fee channel's text/<command> messages to the service listener and the added listeners.
 */
public final class LinphoneManager implements LinphoneCoreListener {

	/**
	 * What a call is placed to: the address text and the name shown for it.
	 */
	public interface AddressType {
		void setText(CharSequence text);

		CharSequence getText();

		void setDisplayedName(String name);

		String getDisplayedName();
	}

	public static class LinphoneConfigException extends Exception {
		public LinphoneConfigException(String message) {
			super(message);
		}
	}

	private static LinphoneManager instance;
	private static final List<LinphoneSimpleListener> listeners = new CopyOnWriteArrayList<LinphoneSimpleListener>();
	private static final List<Activity> proximityActivities = new ArrayList<Activity>();
	private static boolean proximityNearby;
	private static final SensorEventListener proximityListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			synchronized (LinphoneManager.class) {
				proximityNearby = event.values[0] < event.sensor.getMaximumRange();
				for (Activity activity : proximityActivities)
					dimScreen(activity, proximityNearby);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// only the distance matters
		}
	};

	final Context context;
	private final LinphoneServiceListener serviceListener;
	private final SipConfig sipConfig;
	private final LinphoneCore lc;
	private MediaPlayer ringer;
	private String registerServer;
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			lc.setNetworkReachable(info != null && info.isConnected());
			SipEventDispatcher.getInstance().dispatchNetworkChanged(info);
		}
	};

	private LinphoneManager(Context context, LinphoneServiceListener serviceListener, SipConfig sipConfig) {
		this.context = context;
		this.serviceListener = serviceListener;
		this.sipConfig = sipConfig;
		lc = new LinphoneCore(this);
		context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	static synchronized void create(Context context, LinphoneServiceListener serviceListener, SipConfig sipConfig) {
		instance = new LinphoneManager(context, serviceListener, sipConfig);
	}

	public static synchronized LinphoneManager getInstance() {
		if (instance == null)
			throw new RuntimeException("LinphoneManager not instantiated yet");
		return instance;
	}

	public static synchronized boolean isInstanciated() {
		return instance != null;
	}

	public static LinphoneCore getLc() {
		return getInstance().lc;
	}

	public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.lc;
	}

	public static synchronized void destroy() {
		if (instance != null) {
			instance.context.unregisterReceiver(instance.networkReceiver);
			instance.stopRinging();
			instance.lc.destroy();
			instance = null;
		}
	}

	public static void addListener(LinphoneSimpleListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(LinphoneSimpleListener listener) {
		listeners.remove(listener);
	}

	/**
	 * While something is near the proximity sensor the activity's screen goes dark.
	 */
	public static synchronized void startProximitySensorForActivity(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null || proximityActivities.contains(activity))
			return;
		if (proximityActivities.isEmpty())
			sensors.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		proximityActivities.add(activity);
	}

	public static synchronized void stopProximitySensorForActivity(Activity activity) {
		if (proximityActivities.remove(activity)) {
			dimScreen(activity, false);
			if (proximityActivities.isEmpty()) {
				((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(proximityListener);
				proximityNearby = false;
			}
		}
	}

	public static synchronized boolean isLastProximitySensorValueNearby() {
		return proximityNearby;
	}

	static void dimScreen(Activity activity, boolean dark) {
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		attributes.screenBrightness = dark ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF
				: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(attributes);
	}

	public void initFromConf(Context context, SipSettings settings, boolean clearFirst) throws LinphoneConfigException {
		initFromConf(context, settings, clearFirst, null);
	}

	/**
	 * Registers the stored account to server, or to the settings' SIP server when it is empty; the
	 * backup server is reached at the backup port, any other at the server port. Without a stored
	 * number the registration is cleared and LinphoneConfigException thrown; without a password the
	 * server answers with one (text/password).
	 */
	public void initFromConf(Context context, SipSettings settings, boolean clearFirst, String server) throws LinphoneConfigException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String user = prefs.getString("pref_username_key", null);
		String password = prefs.getString("pref_passwd_key", null);
		boolean noAccount = TextUtils.isEmpty(user);
		if (clearFirst || noAccount)
			lc.clearProxyConfigs();
		if (noAccount) {
			registerServer = null;
			throw new LinphoneConfigException("No account stored");
		}
		registerServer = TextUtils.isEmpty(server) ? settings.getUsername() : server;
		lc.register(registerServer, registerServer.equals(settings.getDomain()) ? settings.getCodecId() : settings.getTimeout(),
				user, password == null ? "" : Base64Util.decode(password));
	}

	/**
	 * The server registered with or being tried, null when no account is registered.
	 */
	public String getCurrentRegisterServer() {
		return registerServer;
	}

	public void initializePayloads() {
		lc.enableEchoCancellation(sipConfig.isEchoCancellationEnabled());
	}

	public void newOutgoingCall(AddressType address) {
		if (lc.isIncall()) {
			tryingNewOutgoingCallBut(0);
			return;
		}
		LinphoneAddress to;
		try {
			to = lc.interpretUrl(address.getText().toString());
		} catch (LinphoneCoreException e) {
			tryingNewOutgoingCallBut(1);
			return;
		}
		to.setDisplayName(address.getDisplayedName());
		try {
			lc.invite(to);
		} catch (LinphoneCoreException e) {
			tryingNewOutgoingCallBut(2);
		}
	}

	/**
	 * 0: already in a call, 1: wrong destination address, 2: no call parameters.
	 */
	private void tryingNewOutgoingCallBut(int why) {
		for (LinphoneSimpleListener l : all()) {
			if (l instanceof LinphoneServiceListener) {
				LinphoneServiceListener s = (LinphoneServiceListener) l;
				if (why == 0)
					s.tryingNewOutgoingCallButAlreadyInCall();
				else if (why == 1)
					s.tryingNewOutgoingCallButWrongDestinationAddress();
				else
					s.tryingNewOutgoingCallButCannotGetCallParameters();
			}
			if (l instanceof LinphoneGuiListener) {
				LinphoneGuiListener g = (LinphoneGuiListener) l;
				if (why == 0)
					g.onAlreadyInCall();
				else if (why == 1)
					g.onWrongDestinationAddress();
				else
					g.onCannotGetCallParameters();
			}
		}
	}

	public void terminateCall() {
		lc.terminateCall(lc.getCurrentCall());
	}

	public LinphoneCall getPendingIncomingCall() {
		List<LinphoneCall> calls = LinphoneUtils.getCallsInState(lc, Collections.singletonList(LinphoneCall.State.IncomingReceived));
		return calls.isEmpty() ? null : calls.get(0);
	}

	public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
		try {
			lc.acceptCallWithParams(call, params);
			return true;
		} catch (LinphoneCoreException e) {
			return false;
		}
	}

	public boolean acceptCallIfIncomingPending() throws LinphoneCoreException {
		LinphoneCall call = getPendingIncomingCall();
		if (call == null)
			return false;
		lc.acceptCallWithParams(call, lc.createDefaultCallParameters());
		return true;
	}

	public void routeAudioToSpeaker() {
		routeAudio(true);
	}

	public void routeAudioToReceiver() {
		routeAudio(false);
	}

	private void routeAudio(boolean speaker) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speaker);
		for (LinphoneSimpleListener l : listeners) {
			if (l instanceof LinphoneOnAudioChangedListener)
				((LinphoneOnAudioChangedListener) l).onAudioStateChanged(speaker ? AudioState.SPEAKER : AudioState.EARPIECE);
		}
	}

	private List<LinphoneSimpleListener> all() {
		List<LinphoneSimpleListener> all = new ArrayList<LinphoneSimpleListener>(listeners);
		all.add(0, serviceListener);
		return all;
	}

	/**
	 * The ringtone plays while a first call rings.
	 */
	private void startRinging() {
		ringer = new MediaPlayer();
		try {
			serviceListener.onRingerPlayerCreated(ringer);
			ringer.setAudioStreamType(AudioManager.STREAM_RING);
			ringer.setLooping(true);
			ringer.prepare();
			ringer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopRinging() {
		if (ringer != null) {
			ringer.release();
			ringer = null;
		}
	}

	@Override
	public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
		for (LinphoneSimpleListener l : all()) {
			if (l instanceof LinphoneServiceListener)
				((LinphoneServiceListener) l).onGlobalStateChanged(state, message);
			if (l instanceof LinphoneGuiListener && state == LinphoneCore.GlobalState.GlobalOn)
				((LinphoneGuiListener) l).onGlobalStateChangedToOn(message);
		}
	}

	@Override
	public void registrationState(LinphoneCore lc, LinphoneCore.RegistrationState state, RegistrationReason reason, int code, String message, String contact) {
		serviceListener.onRegistrationStateChanged(state, reason, code, message, contact);
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (!lc.isInComingInvitePending())
			stopRinging();
		else if (state == LinphoneCall.State.IncomingReceived && lc.getCallsNb() == 1)
			startRinging();
		for (LinphoneSimpleListener l : all()) {
			if (l instanceof LinphoneOnCallStateChangedListener)
				((LinphoneOnCallStateChangedListener) l).onCallStateChanged(call, state, message);
		}
	}

	@Override
	public void callProceeding(LinphoneCore lc, LinphoneCall call, int code, String message) {
		for (LinphoneSimpleListener l : all()) {
			if (l instanceof LinphoneOnCallProceedingListener)
				((LinphoneOnCallProceedingListener) l).onCallProceeding(call, code, message);
		}
	}

	@Override
	public void displayStatus(LinphoneCore lc, String message) {
		for (LinphoneSimpleListener l : all()) {
			if (l instanceof LinphoneServiceListener)
				((LinphoneServiceListener) l).onDisplayStatus(message);
			if (l instanceof LinphoneGuiListener)
				((LinphoneGuiListener) l).onDisplayStatus(message);
		}
	}

	/**
	 * A fee-channel message: contentType text/<command>, body "key:value" lines (CRLF); notify's
	 * body is the notice itself. Keys: balance state, minute, money, defminute, remited, type;
	 * userright errorcode, cancall, maxtime; adclick errorcode, advertiser, admtype,
	 * rechargemoney, remainmoney; register errorcode, rechargemoney, remainmoney; password password,
	 * notify; contacts contacts (comma-separated); signin userid, score, statement, signdate;
	 * getreferee referrercode; setreferee errorcode, referrercode, result, message. Booleans are
	 * true / false, missing numbers 0.
	 */
	@Override
	public void messageReceived(LinphoneCore lc, String from, String contentType, String body) {
		ChatCommand command = ChatCommand.fromWireText(contentType);
		if (command == null)
			return;
		Map<String, String> m = new HashMap<String, String>();
		for (String line : body.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0)
				m.put(line.substring(0, colon), line.substring(colon + 1));
		}
		int code = SipUtils.parseIntOrZero(m.get("errorcode"));
		for (LinphoneSimpleListener l : all()) {
			LinphoneServiceListener s = l instanceof LinphoneServiceListener ? (LinphoneServiceListener) l : null;
			switch (command) {
			case BALANCE:
				if (l instanceof LinphoneOnBalanceReceivedListener)
					((LinphoneOnBalanceReceivedListener) l).onBalanceReceived(m.get("state"), SipUtils.parseIntOrZero(m.get("minute")),
							m.get("money"), SipUtils.parseIntOrZero(m.get("defminute")), Boolean.parseBoolean(m.get("remited")),
							SipUtils.parseIntOrZero(m.get("type")));
				break;
			case USERRIGHT:
				if (l instanceof LinphoneOnUserRightListener)
					((LinphoneOnUserRightListener) l).onUserRightMessageReceived(code, Boolean.parseBoolean(m.get("cancall")),
							SipUtils.parseIntOrZero(m.get("maxtime")));
				break;
			case ADCLICK:
				if (l instanceof LinphoneOnAdvListener)
					((LinphoneOnAdvListener) l).onClickAdvSuccessed(code, m.get("advertiser"), m.get("admtype"),
							m.get("rechargemoney"), m.get("remainmoney"));
				break;
			case PASSWORD:
				if (l instanceof LinphoneOnUserPasswordReceivedListener)
					((LinphoneOnUserPasswordReceivedListener) l).onUserPasswordReceived(Boolean.parseBoolean(m.get("notify")),
							m.get("password"));
				break;
			case REGISTER:
				if (s != null)
					s.onRegisterReceiced(code, m.get("rechargemoney"), m.get("remainmoney"));
				break;
			case NOTIFY:
				if (s != null)
					s.onServerNotifyReceived(body);
				break;
			case CONTACT:
				if (s != null)
					s.OnContactReceiced(TextUtils.isEmpty(m.get("contacts")) ? new String[0] : m.get("contacts").split(","));
				break;
			case SIGNIN:
				if (s != null)
					s.onSigninMessageReceiced(m.get("userid"), SipUtils.parseIntOrZero(m.get("score")), m.get("statement"), m.get("signdate"));
				break;
			case GETREFEREE:
				if (s != null)
					s.onGetReferrerReceived(m.get("referrercode"));
				break;
			case SETREFEREE:
				if (s != null)
					s.onSetReferrerReceived(code, m.get("referrercode"), m.get("result"), m.get("message"));
				break;
			default:
				// plain and versionupdate have no listener
			}
		}
	}
}
