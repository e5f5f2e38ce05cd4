/*
 * Shows an incoming Linphone call and lets the user accept or decline it. On resume it picks the
 * first call in IncomingReceived, shows the caller number from the SIP URI and listens for state
 * changes until paused. It finishes when that call ends. CallDialer.lastCallResult is set to
 * MISSED on creation and replaced by ACCEPT or DECLINE on a button press. The mobile_client
 * resource chooses between an avatar and an ad layout, and onStart and onStop hide or restore the
 * service's foreground notification.
 */
package hk.pridefen.taldazo.call;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.adv.AdManager;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.LoginActivity;
import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.adcache.AdViewBinder;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactNameTask;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.settings.AppSettings;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import org.linphone.LinphoneUtils;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

public class IncomingCallActivity extends Activity implements View.OnClickListener,
		LinphoneOnCallStateChangedListener {
	private TextView numberView;
	/**
	 * Found in onResume. It is not cleared there first, so a call found on an earlier resume stays
	 * set when none is found later.
	 */
	private LinphoneCall incomingCall;
	private Button declineButton;
	private Button acceptButton;
	private SharedPreferences preferences;
	private static IncomingCallActivity instance;
	private ImageView photoView;
	
	private Settings settings;
	private AdViewBinder avatarLoader;
	
	/**
	 * Passed to the ad manager as its click reporter in the non-mobile layout.
	 */
	private AdClickReporter callerInfo = null;
	private AdManager adManager = null;
	
	private void rejectCall() {
		LinphoneManager.getLc().terminateCall(incomingCall);
	}

	private void acceptCall() {
		// Audio only. Low-bandwidth mode is added when LinphoneUtils does not judge the connection
		// high-bandwidth.
		LinphoneCallParams remoteParams = LinphoneManager.getLc().createDefaultCallParameters();
		remoteParams.setVideoEnabled(false);
		boolean isLowBandwidthConnection = !LinphoneUtils.isHightBandwidthConnection(this);

		if (isLowBandwidthConnection) {
			remoteParams.enableLowBandwidth(true);
			Logger.info("IncomingCallActivity", "Low bandwidth enabled in call params");
		}

		// On failure a toast is shown. On success the accept time is stored and MainActivity, if
		// it exists, opens its call screen.
		boolean success = LinphoneManager.getInstance().acceptCallWithParams(this.incomingCall, remoteParams);
		if (!success) {
			Toast.makeText(this, R.string.couldnt_accept_call, Toast.LENGTH_LONG).show();
		} else {
			preferences.edit().putLong("cloudconstant_accept_Time", System.currentTimeMillis()).commit();
			if (MainActivity.isInstantiated()) {
				notifyMainActivity();
			}
		}
	}

	protected void notifyMainActivity() {
		if (MainActivity.isInstantiated()) {
			MainActivity.getInstance().startCallScreen(true);
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		// Finishes only when the call that ended is the one shown here.
		if ((call == this.incomingCall) && (LinphoneCall.State.CallEnd == state)) {
			finish();
		}
		// On StreamsRunning for any call, the speaker is set to its current on or off state.
		if (state == LinphoneCall.State.StreamsRunning) {
			LinphoneCore lc = LinphoneManager.getLc();
			boolean isSpeakerEnabled = lc.isSpeakerEnabled();
			lc.enableSpeaker(isSpeakerEnabled);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.answerCall_decline) {
			// The result is recorded before the call is rejected. Without a press it stays MISSED
			// from onCreate.
			CallDialer.lastCallResult = CallResult.DECLINE;
			this.rejectCall();
			this.finish();
		} else {
			if (id == R.id.answerCall_accept) {
				CallDialer.lastCallResult = CallResult.ACCEPT;
				this.acceptCall();
				this.finish();
			}
		}
	}

	protected void onCreate(Bundle bundle) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.answerincall);
		
		this.settings = new AppSettings(this);
		this.callerInfo = new AdClickReporter(this, this.settings);
		
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.numberView = (TextView) findViewById(R.id.number);
		this.declineButton = (Button) findViewById(R.id.answerCall_decline);
		this.declineButton.setOnClickListener(this);
		this.acceptButton = ((Button) findViewById(R.id.answerCall_accept));
		this.acceptButton.setOnClickListener(this);
		// Lets the screen show over the lock screen and wake the display for the ringing call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		boolean mobileFeature = Boolean.parseBoolean(getString(R.string.mobile_client));
		ImageView oldImage = (ImageView) findViewById(R.id.linphone_background_view);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		this.photoView = (ImageView) findViewById(R.id.photo);
		if (mobileFeature) {
			oldImage.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			photoView.setVisibility(View.VISIBLE);

			this.avatarLoader = new AdViewBinder(this, settings, 4);
			avatarLoader.bind(photoView);
		} else {
			oldImage.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.GONE);
			
			// The factory may return null; the ad layout then stays visible but empty.
			this.adManager = AdvFactoryLoader.createAdvFactory(this);
	        if (this.adManager != null) {
	        	adManager.setClickReporter(callerInfo);
	        	adManager.attachTo(adLayout);
	        }
		}

		super.onCreate(bundle);
		CallDialer.lastCallResult = CallResult.MISSED;
		instance = this;
	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode 3 is KeyEvent.KEYCODE_HOME; back or home rejects the call and closes the screen.
		if (LinphoneManager.isInstanciated() && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == 3))) {
			LinphoneManager.getLc().terminateCall(this.incomingCall);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		// The listener is removed on pause and added again on resume, so state changes are handled
		// only while the screen is in front.
		super.onPause();
		LinphoneManager.removeListener(this);
	}

	protected void onResume() {
		super.onResume();
		instance = this;
		LinphoneManager.addListener(this);
		// Without a Linphone manager the screen closes and login opens.
		if (!LinphoneManager.isInstanciated()) {
			finish();
			openLogin();
		} else {
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc())) {
					if (LinphoneCall.State.IncomingReceived == call.getState()) {
						this.incomingCall = call;
						break;
					}
				}
			}
			if (this.incomingCall == null) {
				Logger.error("IncomingCallActivity", "Couldn't find incoming call");
				finish();
			} else {
				// The text between the first ':' and the first '@' is kept, so "sip:12345@host"
				// gives "12345".
				String phoneNumber = this.incomingCall.getRemoteAddress().asStringUriOnly();
				phoneNumber = phoneNumber.substring(phoneNumber.indexOf(":") + 1,
						phoneNumber.indexOf("@"));
				preferences.edit().putString("current_call", phoneNumber).commit();
				numberView.setText(phoneNumber);
				
				ContactNameTask task = new ContactNameTask(this, numberView);
				task.execute(new String[] { phoneNumber });
				
				// When the photo view carries an AdDetailData tag, an ad event is recorded for its
				// id.
				AdDetailData data = (AdDetailData) photoView.getTag();
				if (data != null) {
					AdUploadManager adUploadManager = new AdUploadManager(this);
					adUploadManager.recordAdEvent(String.valueOf(data.getId()), 2);
				}
				
			}
		}
	}

	protected void onStart() {
		super.onStart();
		// Removes the service's foreground notification while this screen is visible, if the SIP
		// stack is ready.
		if (SipStackService.isReady()) {
			TaldaZoService.getInstance().stopForegroundNotification();
		}
		if (MainActivity.isInstantiated()) {
			MainActivity.getInstance().checkBackgroundTime();
		}
	}

	protected void onStop() {
		super.onStop();
		// Restores the notification unless the screen is finishing.
		if ((!isFinishing()) && (SipStackService.isReady())) {
			TaldaZoService.getInstance().startForegroundNotification();
		}

		// When the whole app has gone to the background, MainActivity is told to mark that.
		if (MessageHelper.isApplicationBroughtToBackground(this)) {
			Logger.debug("IncomingCallActivity", "onStop()#isApplicationBroughtToBackground()=true");
			if (MainActivity.isInstantiated()) {
				MainActivity.getInstance().markBackgrounded();
			}
		}
	}

	protected void openLogin() {
		Intent intent = getIntent();
		// setClass retargets the launching intent, so LoginActivity receives the same extras.
		Intent loginIntent = intent.setClass(this, LoginActivity.class);
		startActivity(loginIntent);
	}
}
