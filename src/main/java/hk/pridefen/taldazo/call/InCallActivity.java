/*
 * Runs the in-call screen for a SIP call handled by the Linphone core: it shows the remote party,
 * call status and elapsed time, and maps the mute, speaker, hold, keypad and hang-up buttons onto
 * core calls. Core events arrive through the listener methods, which post view updates to
 * mainHandler rather than touching views directly. The listener is registered in onResume and
 * removed in onPause, so events only reach a visible screen. The static instance and timerStarted
 * fields, plus the flag in CallStateHolder, hold state beyond one activity instance. onCreate must
 * set prefs and the views before updateCallDisplay can run.
 */
package hk.pridefen.taldazo.call;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.ActivityBase;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ui.view.KeyBoardNumpad;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.adcache.AdViewBinder;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.task.ReportUserNumberTask;
import hk.pridefen.taldazo.contacts.ContactNameTask;
import hk.taldazo.adv.AdManager;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import com.stats.agent.ActivityTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnAudioChangedListener;
import org.linphone.LinphoneSimpleListener.LinphoneOnAudioChangedListener.AudioState;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallEncryptionChangedListener;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallProceedingListener;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import org.linphone.LinphoneUtils;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;

public class InCallActivity extends ActivityBase implements
        OnClickListener, LinphoneOnAudioChangedListener,
        LinphoneOnCallEncryptionChangedListener, LinphoneOnCallProceedingListener, LinphoneOnCallStateChangedListener
{
    private static final String TAG = "InCallActivity";

    private AdManager adManager = null;

    private String username;

    private Settings callManager;

    /**
     * Static, so its value outlasts a recreated activity; initViews and onCreate read it to put
     * the in-call label on the chronometer only once.
     */
    private static final AtomicReference<Boolean> timerStarted = new AtomicReference<Boolean>(false);

    /**
     * Set in onCreate and onResume and cleared in onDestroy; isActive reports whether it is set.
     */
    private static InCallActivity instance;

    private boolean isLargeScreen;

    private TextView nameText;

    private TextView statusText;

    private View headerView;

    Checkable muteButton;

    Checkable speakerButton;

    Checkable holdButton;

    private AdViewBinder avatarLoader;

    private SharedPreferences prefs;

    /**
     * Used only with pendingTimeout: onPause, onDestroy and cancelPendingTimeout remove any posted
     * runnable and null the reference.
     */
    private final Handler timerHandler = new Handler();

    private Runnable pendingTimeout;

    /**
     * Created while the activity is constructed, so it is tied to that thread's looper; listener
     * callbacks post their view work through it.
     */
    private final Handler mainHandler = new Handler();

    private AdClickReporter stateHandler = null;

    /**
     * speakerOn and micMuted are saved in onSaveInstanceState under "Speaker" and "Mic" and read
     * back in onCreate after recreation.
     */
    boolean speakerOn = false;

    boolean micMuted = false;

    /**
     * Maps a call state to its status string; any other state, for example State.Connected, yields
     * "" so the status text is cleared.
     */
    private String stateLabel(final State state) {
        int resId;
        if (state == State.StreamsRunning) {
            resId = R.string.callbar_status_ongoing;
        } else if (state == State.Paused) {
            resId = R.string.callbar_status_paused;
        } else if (state == State.PausedByRemote) {
            resId = R.string.callbar_status_paused_by_remote;
        } else if (state == State.IncomingReceived) {
            resId = R.string.callbar_status_incoming;
        } else if (state == State.OutgoingRinging) {
            resId = R.string.callbar_status_outgoing_ringing;
        } else if (state == State.OutgoingProgress) {
            resId = R.string.callbar_status_outgoing_progress;
        } else {
            return "";
        }
        return getString(resId);
    }

    /**
     * The checked state means the call is active: pausing a running call unchecks the button, and
     * resuming checks it. A paused call is resumed only when it is the sole paused call and there
     * is either no current call or it is that call; with two paused calls nothing changes.
     */
    private void toggleHold(Checkable button) {
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall call = lc.getCurrentCall();
        if (call != null && LinphoneUtils.isCallRunning(call)) {
            // Hold current call
            lc.pauseCall(call);
            button.setChecked(false);
        } else {
            final List<LinphoneCall> pausedCalls = LinphoneUtils.getCallsInState(
                            lc, Arrays.asList(new State[] { State.Paused }));
            if (pausedCalls.size() == 1) {
                LinphoneCall remoteCall = pausedCalls.get(0);
                // && binds tighter than ||, so this reads (call != null &&
                // remoteCall.equals(call)) || call == null.
                if (call != null && remoteCall.equals(call) || call == null) {
                    lc.resumeCall(pausedCalls.get(0));
                    button.setChecked(true);
                }
            }
        }
    }

    /**
     * Returns early for a call with zero duration that is not streaming, so a ringing call keeps
     * its status text. Otherwise the chronometer base is set back by the elapsed seconds: a
     * duration of 65 backs the base by 65000 ms, so it shows 01:05 and counts on. The status text
     * is hidden in favour of the timer.
     */
    private void updateDuration(final LinphoneCall call) {
        int duration = call.getDuration();
        boolean running = call.getState() == State.StreamsRunning;
        if (duration == 0 && !running) {
            return;
        }

        Chronometer callLength = (Chronometer) findViewById(R.id.callee_duration);
        if (callLength != null) {
        	// Clears the in-call label that initViews or onCreate may have put there, so the
        	// ticking time replaces it.
        	callLength.setText("");
            callLength.setBase(SystemClock.elapsedRealtime() - duration * 1000);
            callLength.start();
            callLength.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        } else {
            // The layout must contain callee_duration; without it this method throws instead of
            // silently showing no time.
            throw new IllegalArgumentException("no callee_duration view found");
        }
    }

    /**
     * Picks the remote display name, or the user name when that is empty, and removes a leading
     * "92", "93" or "95". For example, "9312345" becomes "12345". It writes the name and status,
     * saves the label under "current_call", then updates the duration. It needs prefs and
     * statusText, so it may only run after onCreate has set them.
     */
    final void updateCallDisplay(final LinphoneCall call,
            final State fallbackStatus) {
        if (call != null) {
            final LinphoneAddress number = call.getRemoteAddress();
            if (number != null) {
                String label = number.getDisplayName();
                // Strip the two-digit dialing prefix from the shown number
                if (!TextUtils.isEmpty(label)) {
                	if (label.startsWith("92") || label.startsWith("93")  || label.startsWith("95")) {
                		label = label.substring(2);
                	}
                } else {
                	label = number.getUserName();
                	if (label != null && (label.startsWith("92") || label.startsWith("93") || label.startsWith("95"))) {
                		label = label.substring(2);
                	} 
                }

                if (nameText != null) {
                	// The label is written and a contact lookup started only while nameText has no
                	// tag; once a tag is set, later calls leave the name alone.
                	if (nameText.getTag() == null) {
                		nameText.setText(label);
                		new ContactNameTask(this, nameText).execute(new String[] { label });
                	}
                }
                
                String status;
                // The status comes from the state passed in, not from call.getState(), so callers
                // choose which state is shown.
                status = stateLabel(fallbackStatus);
                statusText.setText(status);

                prefs.edit().putString("current_call", label).commit();
                updateDuration(call);
            }
        }
    }

    private void setMuted(boolean val) {
        LinphoneCore lc = LinphoneManager.getLc();
        micMuted = val;
        lc.muteMic(micMuted);
    }

    public static boolean isActive() {
        return instance != null;
    }

    private void setSpeaker(boolean val) {
        speakerOn = val;
        if (speakerOn) {
            LinphoneManager.getInstance().routeAudioToSpeaker();
        } else {
            LinphoneManager.getInstance().routeAudioToReceiver();
        }
        // Audio routing and the core speaker flag are both set, so the two stay in step with the
        // button.
        LinphoneManager.getLc().enableSpeaker(speakerOn);
    }

    
    /**
     * Both accessors synchronize on the activity, but the static reference is shared across
     * instances, so the AtomicReference is what makes the value visible between threads.
     */
    final synchronized void setTimerStarted(boolean val) {
        timerStarted.set(val);
    }

    /**
     * Needs setContentView first. The mute, speaker and hold views are cast to Checkable, so the
     * layout must use checkable widgets or this throws ClassCastException. The header then shows
     * either the bound image or an ad layout, depending on a boolean string resource.
     */
    private void initViews() {
    	
    	nameText = (TextView) findViewById(R.id.callee_name);
        statusText = (TextView) findViewById(R.id.calling_status);

        final View muteButtonView = findViewById(R.id.mute_btn);
        muteButtonView.setOnClickListener(this);
        muteButton = (Checkable) muteButtonView;

        final View speakerButtonView = findViewById(R.id.speaker);
        speakerButtonView.setOnClickListener(this);
        speakerButton = (Checkable) speakerButtonView;

        final View holdButtonView = findViewById(R.id.hold_btn);
        holdButtonView.setOnClickListener(this);
        holdButton = (Checkable) holdButtonView;

        findViewById(R.id.keypad).setOnClickListener(this);
        findViewById(R.id.hangup_btn).setOnClickListener(this);

        headerView = findViewById(R.id.incall_header);
        
        // Once a callback call has been answered (the CallStateHolder flag), the chronometer shows
        // the in-call label until real timing starts.
        if(!isTimerStarted() && CallStateHolder.isFlag()){
            setTimerStarted(true);
            Chronometer chronometer = (Chronometer) findViewById(R.id.callee_duration);
            if(chronometer != null){
            	chronometer.setVisibility(View.VISIBLE);
            	chronometer.setText(R.string.taldazo_callstatus_in_call);
            }
        }
        
        getIntent().getBooleanExtra("cloudconstant_type",false);
        // parseBoolean is true only for "true" in any case; any other resource text selects the
        // ad-layout branch.
        boolean isBindAd = Boolean.parseBoolean(getString(R.string.taldazo_show_bind_ads));
        
        ImageView banner = (ImageView) findViewById(R.id.header_banner);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ads_callanim_HeaderLayout);
        ImageView imageHandle = (ImageView) findViewById(R.id.header_banner_handle);
        
        if (isBindAd) {
        	banner.setVisibility(View.GONE);
        	adLayout.setVisibility(View.GONE);
        	imageHandle.setVisibility(View.VISIBLE);
	        
        	avatarLoader = new AdViewBinder(this, callManager, 4);
            avatarLoader.bind(imageHandle);
        } else {
        	banner.setVisibility(View.VISIBLE);
        	adLayout.setVisibility(View.VISIBLE);
        	imageHandle.setVisibility(View.GONE);
        	
        	adManager = AdvFactoryLoader.createAdvFactory(this);
        	if (adManager != null) {
        		// stateHandler was created in onCreate before initViews ran, so it is set here.
        		// The factory may return null, in which case no ad is attached.
        		adManager.setClickReporter(stateHandler);
        		adManager.attach(adLayout);
        	}
        }
        
    }

    private void refreshCallUi() {
        mainHandler.post(new InCallUiUpdater(this));
    }

    /**
     * Ends only the current call if there is one, otherwise every call, and then clears the shared
     * answered flag.
     */
    private void hangUp() {
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall currentCall = lc.getCurrentCall();
        if (currentCall != null) {
            lc.terminateCall(currentCall);
        } else {
            lc.terminateAllCalls();
        }
        CallStateHolder.setFlag(false);
    }
    
    /**
     * isShown is also false when an ancestor is hidden, in which case this shows the dialer. DTMF
     * playback is enabled each time it opens.
     */
    private void toggleKeypad() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.dialer);
        if (layout.isShown()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            KeyBoardNumpad keypad = (KeyBoardNumpad) findViewById(R.id.dtmf_keypad);
            keypad.setPlayDtmf(true);
        }
    }

    /**
     * A null stored value counts as false.
     */
    private synchronized boolean isTimerStarted() {
        Boolean b = timerStarted.get();
        return b == null ? false : b;
    }

    public void cancelPendingTimeout() {
        if (timerHandler != null && pendingTimeout != null) {
            timerHandler.removeCallbacks(pendingTimeout);
        }
        pendingTimeout = null;
    }

    public void openIncomingCall() {
        startActivity(new Intent(this, IncomingCallActivity.class));
    }

    @Override
    public void onAudioStateChanged(final AudioState state) {
        mainHandler.post(new AudioStateUpdater(this, state));
    }

	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean encrypted,
			String authenticationToken) {
		
	}

	@Override
	public void onCallProceeding(LinphoneCall call, int code, String detail)
    {
		// SIP responses 180 and 183 are provisional: the far end is ringing or sending early
		// media.
		Logger.debug(TAG,
				"onCallProceeding()#code=" + code + ";message=" + detail + 
				";callType=" + CallStateHolder.getCurrentCallType() + 
				";responed=" + CallStateHolder.isFlag());
		
        // Only for callback calls is a provisional response treated as answered; the flag set here
        // is what initViews and onCreate check.
        if ((code == 180 || code == 183) && CallStateHolder.getCurrentCallType() == CallType.CALLBACK) { 
        	CallStateHolder.setFlag(true);
        	
			String phoneNumber = null;
			// Any failure reading the remote address, such as a null address, is caught and leaves
			// phoneNumber null, so no chronometer start is posted.
			try {
				phoneNumber = call.getRemoteAddress().getUserName();
				
				Logger.debug(TAG, "onCallProceeding()#" + 
						"number.getDisplayName()=" + call.getRemoteAddress().getDisplayName() + 
						";number.getUserName()=" + call.getRemoteAddress().getUserName());
			} catch (Throwable e) {
				e.printStackTrace();
			}
        	
			if (phoneNumber != null && 
					phoneNumber.startsWith("95")) {
				mainHandler.post(new ChronometerStarter(this));
			}
        }
    }

	@Override
	public void onCallStateChanged(LinphoneCall call, State state, String message)
    {
        // No calls left means the screen has nothing to show, so it closes before any other
        // handling.
        final LinphoneCore lc = LinphoneManager.getLc();
        if (lc.getCallsNb() == 0) {
            finish();
            return;
        }

        // An incoming call is handed to IncomingCallActivity, and this screen skips its own update
        // for that event.
        if (state == State.IncomingReceived) {
            openIncomingCall();
            return;
        }
        
        if (state == State.StreamsRunning) 
        {
            // On streaming, the speaker choice held here is reapplied to the core, while the mute
            // state is read from the core instead.
            LinphoneManager.getLc().enableSpeaker(speakerOn);
            micMuted = LinphoneManager.getLc().isMicMuted();
            refreshCallUi();
            
            // A value of 0 means no start time is stored; only then is the current wall-clock time
            // written, so an existing value is not overwritten.
            long call_start_time = prefs.getLong("contant_start_Time", 0);
            if(call_start_time == 0){
            	long currentTime = System.currentTimeMillis();
            	prefs.edit().putLong("contant_start_Time", currentTime).commit();
            }
            
        }
        // This runs for every state, so a StreamsRunning event posts two UI refreshes.
        refreshCallUi();
        
        if (state == State.CallUpdatedByRemote) {}
        
        // The view update for this call and state is posted to the main thread, after the
        // refreshes queued above.
        mainHandler.post(new CallStateUpdater(this, call, state));
        
    }

    /**
     * Reads each button's checked state as the new value for mute and speaker; hold decides from
     * the core's call state instead.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.mute_btn) {
            setMuted(((Checkable) view).isChecked());
        } else if (id == R.id.speaker) {
            setSpeaker(((Checkable) view).isChecked());
        } else if (id == R.id.hold_btn) {
            toggleHold((Checkable) view);
        } else if (id == R.id.hangup_btn) {
            hangUp();
        } else if (id == R.id.keypad) {
            toggleKeypad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        instance = this;

        // Keeps the screen on and lets the call screen appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON	| 
        		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.taldazo_incall_express_activity);
        
        callManager = new AppSettings(this);
        
        stateHandler = new AdClickReporter(this, callManager);
        
        // prefs must be set before initViews and updateCallDisplay, both of which use it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = prefs.getString("pref_username_key", "");
        
        isLargeScreen = getApplicationContext().getResources().getBoolean(
                R.bool.isLargeScreen);
        
        initViews();
        
        final LinphoneCore lc = LinphoneManager.getLc();
	    if (lc.getCallsNb() > 0) {
	        // Only the first call in the core's list is used, both here and below.
	        LinphoneCall call = lc.getCalls()[0];
	        if (LinphoneUtils.isCallEstablished(call)) {
	            refreshCallUi();
	        }
	    }
        
        // After recreation only the audio choices are restored and a refresh posted; the display
        // update and number report run only on a fresh start.
        if (savedInstanceState != null) {
            speakerOn = savedInstanceState.getBoolean("Speaker");
            micMuted = savedInstanceState.getBoolean("Mic");
            refreshCallUi();
            
        } else {
            
            
            if(CallStateHolder.isFlag() && !isTimerStarted())
            {
                setTimerStarted(true);
                Chronometer chronometer = (Chronometer) findViewById(R.id.callee_duration);
                if(chronometer != null)
                {
                	chronometer.setVisibility(View.VISIBLE);
                	chronometer.setText(R.string.taldazo_callstatus_in_call);
                }
            }
            
            if(lc.getCallsNb() > 0)
            {
            	LinphoneCall call = lc.getCalls()[0];
                updateCallDisplay(call, call.getState());
            }

            // Runs only on a fresh creation, so a rotation or other recreation does not report
            // again.
            new ReportUserNumberTask(this, username).execute();
            
        }
    }

    @Override
    protected void onDestroy() {
        if (timerHandler != null && pendingTimeout != null){
            timerHandler.removeCallbacks(pendingTimeout);
        }
        pendingTimeout = null;
        // Clearing instance makes isActive return false once the screen is gone.
        instance = null;
        
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the open dialer; while a call is running it is consumed so the screen
        // stays up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.dialer);
            if (layout.isShown()) {
                layout.setVisibility(View.GONE);
                return true;
            }

            LinphoneCore lc = LinphoneManager.getLc();
            LinphoneCall currentCall = lc.getCurrentCall();
            if (currentCall != null && LinphoneUtils.isCallRunning(currentCall)) {
                return true;
            }
        }
        // Otherwise volume keys, then the go-home handling of back, then the default handling each
        // get a chance, in that order.
        return LinphoneUtils.onKeyVolumeAdjust(keyCode)
                || LinphoneUtils.onKeyBackGoHome(this, keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timerHandler != null && pendingTimeout != null){
            timerHandler.removeCallbacks(pendingTimeout);
        }
        pendingTimeout = null;
        
        // Pairs with onResume: proximity sensing and event delivery stop while the screen is not
        // in front.
        LinphoneManager.stopProximitySensorForActivity(this);
        LinphoneManager.removeListener(this);
        if(isFinishing()){

        }
        
        ActivityTracker.pause(this);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so isActive is already true during resume.
        instance = this;
        super.onResume();

        // Calls in a conference are not counted; with none left outside one, the screen finishes.
        List<LinphoneCall> calls = LinphoneUtils.getLinphoneCallsNotInConf(LinphoneManager.getLc());
        if (calls != null && calls.size() != 0) {
            LinphoneManager.startProximitySensorForActivity(this);

            cancelPendingTimeout();

            // Button states are taken from the core, not from the fields, so they match what is
            // actually in effect.
            speakerButton.setChecked(LinphoneManager.getLc().isSpeakerEnabled());
            muteButton.setChecked(LinphoneManager.getLc().isMicMuted());
            LinphoneManager.addListener(this);
        } else {
            finish();
        }
        
        ActivityTracker.resume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("Speaker", speakerOn);
        outState.putBoolean("Mic", micMuted);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While this screen is visible the service drops its foreground notification; onStop
        // brings it back unless the activity is finishing.
        if (SipStackService.isReady()) {
            TaldaZoService.getInstance().stopForegroundNotification();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && SipStackService.isReady()) {
            TaldaZoService.getInstance().startForegroundNotification();
        }
        
        // Only logs when the app has gone to the background; nothing else changes.
        if (MessageHelper.isApplicationBroughtToBackground(this)) {
        	Logger.debug(TAG, "onStop()#isApplicationBroughtToBackground()=true");
        }
    }

}
