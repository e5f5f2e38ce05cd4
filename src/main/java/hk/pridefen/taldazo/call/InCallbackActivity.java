/*
 * Runs a callback call screen. On first creation it places an outgoing Linphone call to the number
 * passed in the intent, shows that number and starts a 15-second countdown on the hang-up button,
 * ending the call when the count runs out. As a Linphone listener it reacts to provisional
 * responses and state changes by posting work to the main thread. The shown number and the call
 * start time go to the shared preferences under "current_call" and "contant_start_Time". A static
 * instance lets other code ask isActive() while the screen exists.
 */
package hk.pridefen.taldazo.call;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adcache.AdViewBinder;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactNameTask;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.task.ReportUserNumberTask;

import org.linphone.DefaultAddressType;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallProceedingListener;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class InCallbackActivity extends Activity implements View.OnClickListener, LinphoneOnCallProceedingListener,
		LinphoneOnCallStateChangedListener {
	private Button hangupButton;
	private TextView numberView;
	TextView statusView;
	/**
	 * Set in onCreate and cleared in onDestroy; isActive reads it.
	 */
	private static InCallbackActivity instance = null;
	private SharedPreferences preferences;
	/**
	 * Stays 0 until updateCallInfo first sees StreamsRunning, so the start time is taken once per
	 * activity.
	 */
	private long callStartTime;
	private Settings contactDatabase;
	private String username;
	private AdViewBinder avatarLoader;
	/**
	 * Seconds left before the automatic hang-up; set to 15 only when the activity is created
	 * without saved state.
	 */
	private int countdownSeconds;
	private CallbackHandler timeoutHandler;
	/**
	 * Bound to the thread that builds the activity, the main thread, so Linphone callbacks can
	 * move view work onto it.
	 */
	private final Handler uiHandler = new Handler();
	private CallbackPhoneStateListener phoneListener;

	/**
	 * Six call states have a label; any other state, such as CallEnd, yields an empty string.
	 */
	private String getStateLabel(LinphoneCall.State state) {
		int resourceId;
		if (state == LinphoneCall.State.StreamsRunning) {
			resourceId = R.string.state_in_call;
		} else if (state == LinphoneCall.State.Paused) {
			resourceId = R.string.state_held;
		} else if (state == LinphoneCall.State.PausedByRemote) {
			resourceId = R.string.state_held_by_remote;
		} else if (state == LinphoneCall.State.IncomingReceived) {
			resourceId = R.string.state_call_incoming;
		} else if (state == LinphoneCall.State.OutgoingRinging) {
			resourceId = R.string.state_call_contacting;
		} else if (state == LinphoneCall.State.OutgoingProgress) {
			resourceId = R.string.state_call_ringing;
		} else {
			return "";
		}

		return getString(resourceId);
	}

	/**
	 * A leading "92", "93" or "95" is dropped, so "9512345" is shown and stored as "12345"; number
	 * must not be null, since startsWith is called on it.
	 */
	private void showNumber(String number) {
		if (number.startsWith("92") ||
				(number.startsWith("93") || number.startsWith("95"))) {
			number = number.substring(2);
		}

		this.numberView.setText(number);
		
		new ContactNameTask(this, numberView).execute(new String[]{ number });

		preferences.edit().putString("current_call", number).commit();
	}

	/**
	 * Takes the remote display name, or the user name when the display name is empty, and strips
	 * the same two-digit prefixes as showNumber.
	 */
	void updateCallInfo(LinphoneCall call) {
		LinphoneCall.State callState = call.getState();

		LinphoneAddress address = call.getRemoteAddress();
		
		String number = address.getDisplayName();
		if (!TextUtils.isEmpty(number)) {
			if (number.startsWith("92") ||
					(number.startsWith("93") || number.startsWith("95"))) {
				number = number.substring(2);
			}
		} else {
			number = address.getUserName();
			if (number.startsWith("92") || (number.startsWith("93") || number.startsWith("95"))) {
				number = number.substring(2);
			}
		}
		
		// A view with a non-null tag is left untouched by this method.
		if (numberView.getTag() == null) {
			numberView.setText(number);
			
			new ContactNameTask(this, numberView).execute(new String[]{ number });
		}
		if (statusView.getTag() == null) {
			String status = getStateLabel(callState);
			statusView.setText(status);
		}

		preferences.edit().putString("current_call", number).commit();

		// The callStartTime == 0 guard records only the first StreamsRunning; later updates keep
		// that time.
		if ((callState == LinphoneCall.State.StreamsRunning) && callStartTime == 0) {
			callStartTime = System.currentTimeMillis();
			preferences.edit().putLong("contant_start_Time", callStartTime).commit();
		}

		// The stored user name, which may be null, and the stripped number fill the resource text.
		// Under the same tag check this replaces the state label set above, so the label is
		// overwritten within the same call.
		String text = getString(R.string.in_callback_text, preferences.getString("pref_username_key", null), number);
		if (statusView.getTag() == null)
			statusView.setText(text);
	}

	public static boolean isActive() {
		return instance != null;
	}

	/**
	 * The mobile_client resource string is parsed as a boolean. "true" shows the photo view, bound
	 * through AdViewBinder, and any other value shows the background image.
	 */
	private void setupViews() {
		this.contactDatabase = new AppSettings(this);

		Intent intent = getIntent();
		boolean viewAdvEnabled = intent.getBooleanExtra("cloudconstant_type", false);
		boolean mobileFeature = Boolean.parseBoolean(getString(R.string.mobile_client));
		
		ImageView traditionalView = (ImageView) findViewById(R.id.linphone_background_view);
		ImageView avatarView = (ImageView) findViewById(R.id.photo);

		if (mobileFeature) {
			traditionalView.setVisibility(View.GONE);
			avatarView.setVisibility(View.VISIBLE);

			this.avatarLoader = new AdViewBinder(this, contactDatabase, 4);
			avatarLoader.bind(avatarView);
		} else {
			traditionalView.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
		}
	}

	/**
	 * query out active call, and update the views according to the call status
	 * 
	 * @return true if find active calls, else false.
	 */
	final boolean showActiveCall() {
		// find out active call
		boolean found = false;
		// Prefers the first call outside a conference. getCallsNotInConf returns null on any
		// error, and the null check covers that.
		List<LinphoneCall> activeCalls = getCallsNotInConf();
		if (activeCalls != null && activeCalls.size() > 0) {
			LinphoneCall call = activeCalls.get(0);
			updateCallInfo(call);
			found = true;
		} else {
			// With no core, the call is null and the method reports false.
			LinphoneCore core = LinphoneManager.getLc() == null ? null : LinphoneManager.getLc();
			LinphoneCall call = core == null ? null : core.getCurrentCall();
			if (call != null) {
				updateCallInfo(call);
				found = true;
			}
		}
		return found;
	}

	private List<LinphoneCall> getCallsNotInConf() {
		List<LinphoneCall> activeCalls = null;
		try {
			// Any Throwable is caught and printed, leaving the result null.
			activeCalls = LinphoneUtils.getLinphoneCallsNotInConf(LinphoneManager.getLc());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return activeCalls;
	}

	final void hangUpCall() {
		// Needs a non-null core. It ends the current call, or every call when none is current.
		LinphoneCore resource = LinphoneManager.getLc();
		LinphoneCall call = resource.getCurrentCall();
		if (call != null) {
			resource.terminateCall(call);
		} else {
			resource.terminateAllCalls();
		}
	}

	final void endCall() {
		// Hangs up before finishing, so the call does not outlive the screen.
		hangUpCall();
		finish();
	}

	final void tickCountdown() {
		// The label shows the count before it is decremented. Across successive ticks starting at
		// 15 it reads 15, 14, … 0, and the tick that shows 0 ends the call.
		hangupButton.setText(getString(R.string.hang_up_call, this.countdownSeconds));
		if (this.countdownSeconds < 1) {
			// Drops any pending message 1 so no tick is queued after the call ends.
			this.timeoutHandler.removeMessages(1);
			endCall();
		} else {
			countdownSeconds--;
			this.timeoutHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	public void onCallProceeding(final LinphoneCall number, int code, final String message) {
		Logger.debug("InCallbackActivity", "onCallProceeding()#code=" + code + ";message=" + message + ";callType="
				+ CallStateHolder.getCurrentCallType() + ";responed=" + CallStateHolder.isFlag());

		// Only callback calls are handled. The SIP provisional responses 180 (Ringing) and 183
		// (Session Progress) set the responded flag in CallStateHolder.
		if (CallStateHolder.getCurrentCallType() == CallType.CALLBACK) {
			if (code == 180 || code == 183) {
				CallStateHolder.setFlag(true);
				String phoneNumber = null;
				// If reading the remote address throws, phoneNumber stays null and the steps below
				// are skipped.
				try {
					phoneNumber = number.getRemoteAddress().getUserName();
					Logger.debug(
							"InCallbackActivity",
							"onCallProceeding()#number.getDisplayName()=" + number.getRemoteAddress().getDisplayName()
									+ ";number.getUserName()=" + number.getRemoteAddress().getUserName());
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Only a "95"-prefixed user name posts the state update to the main thread and
				// starts phoneListener listening for telephony call-state changes.
				if (phoneNumber != null && phoneNumber.startsWith("95")) {
					uiHandler.post(new CallbackStateUpdater(this, number));

					TelephonyManager pm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					pm.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			} else {
				Logger.debug("InCallbackActivity", "onCallProceeding()###############################code=" + code +
						";message=" + message);
			}

			Logger.debug("InCallbackActivity", "onCallProceeding()#End#code=" + code
					+ ";message=" + message + ";responed=" + CallStateHolder.isFlag());
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		Logger.debug("InCallbackActivity", "onCallStateChanged()#c=" + call + ";s=" + state + ";m=" + message);
		// Every Linphone state change, for any call, posts a CallbackCloser to the main thread.
		uiHandler.post(new CallbackCloser(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.callback_call_hangup:
			this.endCall();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.incall_callback);

		// Set before the listener is registered, so isActive is already true when callbacks
		// arrive.
		instance = this;

		this.timeoutHandler = new CallbackHandler(this);
		this.phoneListener = new CallbackPhoneStateListener(this);

		// Registered before the call is placed so that this activity receives the call's first
		// events.
		LinphoneManager.addListener(this);

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.username = this.preferences.getString("pref_username_key", "");
		this.numberView = ((TextView) findViewById(R.id.number));
		this.statusView = ((TextView) findViewById(R.id.outgoing_text));
		this.hangupButton = ((Button) findViewById(R.id.callback_call_hangup));
		this.hangupButton.setOnClickListener(this);

		this.setupViews();

		// A null bundle means a fresh start rather than a recreation, so the call is placed and
		// the countdown started only once.
		if (bundle == null) {
			Intent intent = getIntent();
			String callPhoneNumber = intent.getStringExtra("cloudconstant_phone_number");
			DefaultAddressType address = new DefaultAddressType(callPhoneNumber, null);

			// place call
			LinphoneManager.getInstance().newOutgoingCall(address);
			this.showNumber(callPhoneNumber);
			this.countdownSeconds = 15;
			this.hangupButton = ((Button) findViewById(R.id.callback_call_hangup));
			this.hangupButton.setOnClickListener(this);
			// Queues message 1 with no delay to start the countdown.
			this.timeoutHandler.sendEmptyMessage(1);
		}

		// Runs on every creation, recreations included, with the stored user name or "".
		new ReportUserNumberTask(this, this.username).execute();
	}

	protected void onDestroy() {
		// Clears the static reference and unregisters the listener before the activity is
		// destroyed.
		instance = null;

		LinphoneManager.removeListener(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When LinphoneUtils reports the key as handled, the call is hung up; the key event still
		// goes on to the superclass.
		if (LinphoneUtils.onKeyBackGoHome(this, keyCode, event)) {
			this.hangUpCall();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The proximity sensor runs only while the screen is in the foreground: it is stopped here
		// and started in onResume.
		LinphoneManager.stopProximitySensorForActivity(this);
		super.onPause();
	}

	protected void onResume() {
		// With no Linphone manager there is no call to show, so the screen closes.
		if (!LinphoneManager.isInstanciated()) {
			Logger.debug("InCallbackActivity", "onResume=" + LinphoneManager.isInstanciated());
			finish();
		} else {
			LinphoneManager.startProximitySensorForActivity(this);
		}

		super.onResume();
	}
}
