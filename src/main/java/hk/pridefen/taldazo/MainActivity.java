/*
 * Hosts the app's main tabbed screen and reacts to SIP call events from the Linphone core.
 * onCreate continues only after a signature check, a stored account and a running Linphone
 * manager; it then builds the tabs, badges, ad view and content observers, and onStart starts the
 * cloud service or checks the one already running. Call-state callbacks open the incoming or
 * in-call screens. On call end or error they start a worker thread, and onCallEndState turns
 * timing values kept in default SharedPreferences (current_call, contant_start_Time,
 * cloudconstant_call_Time, cloudconstant_call_type) into call log entries and then resets them. A
 * static instance field exposes the live activity; onCreate sets it and onDestroy clears it.
 */
package hk.pridefen.taldazo;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.LifecycleAdManager;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.sipstack.config.SipSettings;
import hk.taldazo.sipstack.settings.PreferenceSipConfig;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.call.CallRecord;
import hk.pridefen.taldazo.call.CallResult;
import hk.pridefen.taldazo.call.CallStateHolder;
import hk.pridefen.taldazo.call.CallType;
import hk.pridefen.taldazo.call.InCallActivity;
import hk.pridefen.taldazo.call.InCallbackActivity;
import hk.pridefen.taldazo.call.IncomingCallActivity;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.ContactQueries;
import hk.pridefen.taldazo.contacts.ContactSyncer;
import hk.pridefen.taldazo.data.CallLogManager;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.events.DataSyncTask;
import hk.pridefen.taldazo.events.UpdateNotifier;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.network.InstanceStateKeys;
import hk.pridefen.taldazo.network.SignatureChecker;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.tab.MoreTabActivity;
import hk.pridefen.taldazo.tab.TabInfo;
import hk.pridefen.taldazo.tab.TabRegistry;
import hk.pridefen.taldazo.tab.TabType;
import hk.pridefen.taldazo.task.FetchSystemMessagesTask;
import hk.pridefen.taldazo.view.BadgeView;
import hk.pridefen.taldazo.xmpp.SmileyHelper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.RegisterCodeService;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCall;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener,
	LinphoneSimpleListener.LinphoneOnCallProceedingListener,
	LinphoneSimpleListener.LinphoneOnCallStateChangedListener
{
	/**
	 * Created at the end of onCreate and used in onStop to upload pending items, so it stays null
	 * if onCreate returned early.
	 */
	private AdUploadManager syncHelper;
	private String username;
	private ContactSyncer contactSync = null;
	private CallLogManager callLogDao = null;
    /**
     * Default shared preferences, assigned in onCreate only after the early-exit checks; every
     * method that reads it relies on that assignment.
     */
    SharedPreferences prefs;
    /**
     * Account settings created before the account check in onCreate, so the check and later
     * lifecycle methods can read them.
     */
    Settings accountInfo;
    TabWidget tabBar;
    private TabWidget tabWidget;
    TabHost tabHost;
    LinearLayout tabContainer;
    /**
     * Badge on the TabRegistry contact tab that shows unreadCount, the stored user's message count
     * from MessageManager.
     */
    BadgeView callBadge;
    int unreadCount = 0;
    /**
     * Badge on the TabRegistry IM tab that shows the unread chat count from ChatStore.
     */
    BadgeView contactsBadge;
	/**
	 * Set by markBackgrounded from onStop. checkBackgroundTime reads it from onStart and resets it
	 * to null, so each background period is checked once.
	 */
	private final AtomicReference<Date> backgroundSince = new AtomicReference<Date>();
	/**
	 * Runnables posted here reach the UI from any calling thread; showToast, updateBadgeCount and
	 * refreshTabs use it.
	 */
	private final Handler mainHandler = new Handler();
	
	private AdManager adView = null;
	private AdClickReporter callStateHelper = null;
	MainHandler eventHandler = null;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate together with tabHighlighted.
	 */
	private boolean tabBarVisible = true;
    boolean tabHighlighted = false;	
	/**
	 * Field initializers run in textual order, so callHandler must be declared before the two
	 * observers that receive it, or they would get null.
	 */
	MainHandler2 callHandler = new MainHandler2(this);
	private ContentObserver callLogObserver = new CallLogObserver(this, callHandler);
	private ContentObserver contactsObserver = new UsernameObserver(this, callHandler);
	
	/**
	 * 将账号信息保存到配置文件 
	 * @param key
	 * @param value
	 */
    void putPref(String key, String value) {
        // A null value removes the key instead of storing null; commit writes synchronously before
        // returning.
        if (value == null) {
        	prefs.edit().remove(key).commit();
        } else {
        	prefs.edit().putString(key, value).commit();
        }
    }

    private void saveCallRecord(final String phone, final int callType, final String duration, final long startTime, final int callTypeCode) {
		// Callers pass 1 for an outgoing call, 2 for an accepted or declined incoming call and 3
		// for a missed one; CallDialer maps that to the log's type code.
		final int calllogType = CallDialer.toCallTypeCode(callType);
		final long newId = CallLogManager.insertCallLog(
				MainActivity.this,
				ContactQueries.getContactName(MainActivity.this, phone), //contantName
				phone,
				calllogType,
				startTime);
		// The record is queued only when the manager exists (set in onCreate) and the insert
		// returned a positive row id, which links the queued item to that row.
		if(callLogDao != null && newId > 0)
		{
			callLogDao.queueCallRecord("", phone, callType, duration, callTypeCode, newId);
		}
    }

    public final static boolean isInstantiated() {
        // True from the assignment in onCreate until onDestroy clears it.
        return instance == null ? false : true;
    }

    private void showCallError(LinphoneCall.State callState, String message, boolean isDefaultMsg) {
		// Two server phrases are shortened to the keys that the errormessage array matches
		// against; other messages pass through unchanged.
		if(message != null)
		{
			if(message.startsWith("User not found"))
			{
				message = "Not Found";
			}
			else if(message.startsWith("Call declined")) {
				message = "Call declined";	//对方挂机
			}
		}
		String[] errorMsg = getResources().getStringArray(R.array.errormessage);
		int i=0;
		String msgToShow = null;

		if(errorMsg != null & errorMsg.length > 0)
		{
			// The search is case-insensitive. With no match, i ends equal to the array length, and
			// the check below treats that as not found.
			for(i=0; i < errorMsg.length; i++)
			{
				if(errorMsg[i].equalsIgnoreCase(message))
				{
					break;
				}
			}
			if(i<errorMsg.length)
			{
				// errormessage_tips is indexed in parallel with errormessage, so the two arrays
				// must keep the same order; a match at errormessage[2] shows errormessage_tips[2].
				String[] msgstrs = getResources().getStringArray(R.array.errormessage_tips);
				msgToShow = msgstrs[i];
			}
		}
		
		// The generic network-error toast appears only when isDefaultMsg is set, which
		// onCallStateChanged does for the Error state; an unmatched CallEnd message shows nothing.
		if(msgToShow != null)
		{
			showToast(msgToShow);
		}
		else if(isDefaultMsg)
		{
			showToast(getString(R.string.make_call_NetworkError));
		}

	}
	
    public final static MainActivity getInstance() {
        if (instance == null) {
            // Throws instead of returning null, so callers that cannot accept a missing activity
            // should test isInstantiated first.
            throw new RuntimeException("LinphoneActivity not instantiated yet");
        }
        return instance;
    }

    /**
     * Volatile, so a thread other than the one that assigned it sees the latest value.
     */
    private static volatile MainActivity instance = null;

    private void showToast(final String msg) {
		// Posting through mainHandler lets showToast be called from worker threads, such as the
		// call-end thread started in onCallStateChanged.
		mainHandler.post(new ToastRunnable(this, msg));
	}
	
	private synchronized void initTabs()
	{
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = tabHost.getTabWidget();
		int index = addTabs(tabWidget);
		if(index >= 0)
		{
			tabHost.setCurrentTab(index);
		}
		
		// Registered after the tabs are added. Adding the first tab selects it, and onTabChanged
		// reads tabBar, which onCreate assigns only later.
		tabHost.setOnTabChangedListener(this);
			
	}
	
	private void syncRegisterServer()
	{
		final SipSettings sipSettings = new PreferenceSipConfig(this);
		String registerServer = LinphoneManager.getInstance().getCurrentRegisterServer();
		String siteCode = sipSettings.getDomain();
		String username = sipSettings.getUsername();
		// Re-initialises the configuration only when the core's current register server equals the
		// configured domain and differs from the username; the work runs on a new thread, off the
		// main thread.
		if(registerServer != null && registerServer.equals(siteCode) && !registerServer.equals(username))
		{
			new Thread(new ConfigInitRunnable(this, sipSettings, username)).start();
		}
	}
	
	final int queryUserId()
	{
		// Returns the message count for the stored username, or 0 when no username is stored;
		// onCreate uses it for callBadge.
		String usernamePref = prefs.getString("pref_username_key", null);
		int count = 0;
		if(usernamePref != null)
		{
			count = MessageManager.getMessageCount(this, usernamePref);
		}
		return count;
	}

   
    protected int addTabs(TabWidget instance)
    {
    	int selected = -1;
		// Adds one tab per TabRegistry entry. The tag is the TabType name, so onTabChanged can map
		// it back through TabType.fromValue, and each tab's content is an intent for that entry's
		// activity class.
		for(int i=0; i < TabRegistry.getTabs().length; i++)
		{
			TabInfo tabInfo = TabRegistry.getTabs()[i];
			TabHost.TabSpec tab = tabHost.newTabSpec(tabInfo.getType().name())
					.setIndicator(createTabView(tabInfo.getType().name(), i, tabInfo.getIconRes(), tabInfo.getTitleRes()))
					.setContent(new Intent(this, tabInfo.getActivityClass()));
			tabHost.addTab(tab);
		}
		return selected;
    }
    
	protected View createTabView(String tabName, int id , int resIcon , int resTxt)
	{
		 View tabIndicator = View.inflate(this, R.layout.tab_indicator, null);
		 ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.icon);
		 // The icon is chosen by position, not by tab type, so reordering TabRegistry changes
		 // which icon each tab gets; the title still comes from the entry.
		 if(0 == id){
			 iconView.setBackgroundResource(R.drawable.home_icon);
		 }else if(2 == id){
			 iconView.setBackgroundResource(R.drawable.contact_bg);
		 }else if(1 == id){
			 iconView.setBackgroundResource(R.drawable.dialer_bg);
		 }else if(3 == id){
			 iconView.setBackgroundResource(R.drawable.chat_icon);
		 }else if(4 == id){
			 iconView.setBackgroundResource(R.drawable.more__icon);
		 }
		 // The tab at position 2 also gets a switch indicator driven by the stored ad-switch
		 // preference, which defaults to true.
		 if(id == 2){

		 		ImageView imageView = (ImageView) tabIndicator.findViewById(R.id.switchbgr);
		 		boolean stateIsOn = prefs.getBoolean(getString(R.string.pref_omphome_adswitch_key), true);
		 		setSwitchState(stateIsOn, imageView);
		 }
		 TextView textView = (TextView) tabIndicator.findViewById(R.id.title);
		 textView.setText(resTxt);
		 return tabIndicator;
	}

	public void showMessage(final int resourceId) {
		// Sends a message with what 1 to callHandler, carrying the resource id as obj.
		callHandler.obtainMessage(1, resourceId).sendToTarget();
	}

	protected void recordCallDuration(String phone) {
		// These values are written by the call code while a call is set up; a start time of 0
		// means the call never connected.
		final long startTime = prefs.getLong("contant_start_Time", 0L);
		final long callTime = prefs.getLong("cloudconstant_call_Time", 0L);
		final int type = prefs.getInt("cloudconstant_call_type", 0);
		String duration_strs;
		if(startTime != 0)
		{
			String username = prefs.getString("pref_username_key", null);
			long endTime = System.currentTimeMillis();
			// The duration is the time from start to now. A start of 1,000,000 ms and an end of
			// 1,065,000 ms gives 65,000 ms, which DateUtils formats from a Date built from that
			// count.
			long currentTime = endTime - startTime;
			duration_strs = DateUtils.formatDuration(new Date(currentTime));
			// A connected incoming call is logged as type 2 with the accept time, and an outgoing
			// one as type 1 with the call time. A DECLINE result with a nonzero start time saves
			// nothing here.
			if(CallDialer.lastCallResult == CallResult.ACCEPT)
			{
				Logger.debug("MaineActivity", "来电-----电话号码:" + phone + "通话时间:" + duration_strs);
				saveCallRecord(phone, 2, duration_strs, currentTime, type);
				if(currentTime > 0)
				{
					CallType tp = CallType.fromCode(type);
					long acceptTime = prefs.getLong("cloudconstant_accept_Time", 0L);
					// The millisecond duration is cast to int, which holds values up to about 24
					// days.
					CallRecord record = new CallRecord(2, username, phone, (int)currentTime, acceptTime, startTime, tp);
					// Message 3 carries the CallRecord to eventHandler after 100 ms, and only when
					// the duration is positive.
					Message message = eventHandler.obtainMessage(3);
					message.obj = record;
					eventHandler.sendMessageDelayed(message , 100);
				}
			}
			else if(CallDialer.lastCallResult == CallResult.CALLOUT)
			{
				Logger.debug("MaineActivity", "拨打------电话号码:" + phone + ";startTime=" + startTime + ";endTime=" + endTime + ";currentTime=" + currentTime +";通话时间:" + duration_strs);
				saveCallRecord(phone, 1, duration_strs, currentTime, type);
				if(currentTime > 0)
				{
					CallType tp = CallType.fromCode(type);
					CallRecord record = new CallRecord(1, username, phone, (int)currentTime, callTime, startTime, tp);
					Message message = eventHandler.obtainMessage(3);
					message.obj = record;
					eventHandler.sendMessageDelayed(message , 100);
				}
			}
		}
		else if(startTime == 0 && CallDialer.lastCallResult == CallResult.CALLOUT) {
			Logger.debug("MaineActivity", "拨打但挂断----电话号码:" + phone);
			saveCallRecord(phone, 1, "", 0, type);
		}
		else if(CallDialer.lastCallResult == CallResult.DECLINE) {
			Logger.debug("MaineActivity", "拒绝接听----电话号码:" + phone + "通话时间:" + phone);
			saveCallRecord(phone, 2, "", 0, type);
		}
	}

	protected void onCallEndState(LinphoneCall.State callState, String message) {
		SharedPreferences.Editor editor = null;
		String number = prefs.getString("current_call", "");
		final int type = prefs.getInt("cloudconstant_call_type", 0);
		// An Error is logged as a failed outgoing call and resets the call keys, but unlike
		// CallEnd it leaves contant_start_Time as it is.
		if(callState == LinphoneCall.State.Error)
		{
			Logger.debug("MaineActivity", "拨打失败----number=" + number + ";message=" + message);
			saveCallRecord(number, 1, "", 0, type);
			editor = prefs.edit();
			CallDialer.lastCallResult = CallResult.NONE;
			editor.putString("current_call", "");
			editor.putLong("cloudconstant_call_Time", 0L);
			editor.remove("cloudconstant_call_type");
			editor.commit();
		}
		if(callState == LinphoneCall.State.CallEnd)
		{
			// CALLOUT, DECLINE and ACCEPT are handled by recordCallDuration, MISSED is logged as
			// type 3, and any other result logs nothing.
			if(CallDialer.lastCallResult == CallResult.CALLOUT
					|| CallDialer.lastCallResult == CallResult.DECLINE
					|| CallDialer.lastCallResult ==  CallResult.ACCEPT)
			{
				recordCallDuration(number);
			}
			else if(CallDialer.lastCallResult == CallResult.MISSED) {
				Logger.debug("MaineActivity", "未接-----电话号码:" + number);
				saveCallRecord(number, 3, "", 0, type);
			}
			// Resets the result and every timing key so the next call starts from zero.
			editor = prefs.edit();
			CallDialer.lastCallResult = CallResult.NONE;
			editor.putString("current_call", "");
			editor.putLong("contant_start_Time", 0L);
			editor.putLong("cloudconstant_call_Time", 0L);
			editor.remove("cloudconstant_call_type");
			editor.commit();
		}
		
	}
	
	public void setTabBarVisible(boolean show) {
		// Hides or shows the whole tab container, which also holds the ad view that onCreate
		// attaches to it.
		findViewById(R.id.tabLinearLayout).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	
	public void setSwitchState(boolean isOn, ImageView imageView)
	{
		SharedPreferences.Editor editor = prefs.edit();
		// isOn is honoured only when the app's version name equals this fixed value; otherwise the
		// preference is forced to false and the indicator hidden. The value is saved on every
		// call.
		if("3.7.0".equals(MessageHelper.getVersionName(this)))
		{
			editor.putBoolean(getString(R.string.pref_omphome_adswitch_key), isOn);
			imageView.setVisibility(isOn ? View.VISIBLE : View.GONE);
		}
		else
		{
			editor.putBoolean(getString(R.string.pref_omphome_adswitch_key), false);
			imageView.setVisibility(View.GONE);
		}
		editor.commit();
	}
	public void updateTabs(boolean showTab, boolean selected)
	{
		// Does nothing until onCreate has assigned tabBar.
		if(tabBar != null)
		{
			this.tabBarVisible = showTab;
			this.tabHighlighted = selected;
			tabContainer.setVisibility(showTab ? View.VISIBLE : View.GONE);
			tabBar.setVisibility(showTab ? View.VISIBLE : View.GONE);
			// Child 0 is the first tab; its icon reflects the selected flag.
			View view = tabBar.getChildAt(0);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			if(selected)
			{
				icon.setBackgroundResource(R.drawable.homepage_selected);
			}
			else
			{
				icon.setBackgroundResource(R.drawable.homepage);
			}
		}
	}

	public void updateBadgeCount(int count)
	{
		if(mainHandler != null)
		{
			// The count is applied on the main thread by UnreadCountUpdater.
			mainHandler.post(new UnreadCountUpdater(this, count));
		}
	}
	
	
	public synchronized void startCallScreen(boolean outgoing)
	{
		// At most one call screen: nothing opens while the in-call or callback screen is active.
		if(!InCallActivity.isActive() && !InCallbackActivity.isActive())
		{
			// Opens for outgoing requests and non-callback calls; for a callback call it waits
			// until the CallStateHolder flag is set. Request code 104 is for this screen, 103 for
			// the incoming screen.
			if(outgoing || CallStateHolder.getCurrentCallType() != CallType.CALLBACK || CallStateHolder.isFlag())
			{
				Intent callIntent = newInCallIntent();
				callIntent.putExtra("cloudconstant_type", outgoing);
				startActivityForResult(callIntent, 104);
			}
		}
	}
	
	protected void startSplash()
	{
    	Intent mIntent = getIntent();
    	// Reuses the launching intent, so its data and extras reach the splash screen.
    	startActivity(mIntent.setClass(this, SplashActivity.class));
	}

    public void setContactSync(boolean active)
    {
    	if(contactSync != null)
    	{
    		// Starts a sync only when the syncer exists and is not already syncing, so repeated
    		// calls do not start overlapping syncs.
    		if(!contactSync.isSyncing())
    		{
    			contactSync.startSync(active);
    		}
    	}
    }
    
	protected void stopRegisterService() {
		try
		{
			Intent mIntent = new Intent(Intent.ACTION_MAIN);	
			// Any exception from stopping the service is printed and swallowed.
			stopService(mIntent.setClass(this, RegisterCodeService.class));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 跳转到登陆界面
     */
    protected void openLogin() {
		final Intent intent = new Intent(this, LoginActivity.class);
		// Forwards the data URI that launched this activity to the login screen.
		intent.setData(getIntent().getData());
		startActivity(intent);
    }

    /**
     * 启动云电话服务
     */
    protected void startCloudService() {
    	Intent mIntent = new Intent(Intent.ACTION_MAIN);
    	Bundle bundle = new Bundle();
    	// The auto_register extra is set to true for the service.
    	bundle.putBoolean("auto_register", true);    	
    	mIntent.setClass(this, TaldaZoService.class);
    	mIntent.putExtras(bundle);
    	startService(mIntent); 
	}
    
	protected void stopCloudService()
	{
		try{
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			stopService(mIntent.setClass(this, TaldaZoService.class));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

    protected Intent newIncomingIntent() {
        return new Intent().setClass(this, IncomingCallActivity.class);
    }

    protected Intent newInCallIntent() {
        return new Intent().setClass(this, InCallActivity.class);
    }

    /**
     * Undoes the registrations made in onCreate; onDestroy calls it.
     */
    public void unregisterListeners() {
        LinphoneManager.removeListener(this);
        LinphoneManager.stopProximitySensorForActivity(this);
        UpdateNotifier.clearMainActivity(this);
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(contactsObserver);
    }

    public void markBackgrounded() {
    	backgroundSince.set(new Date());
    }

    public void checkBackgroundTime() {
		Date bgDate = backgroundSince.get();
		if (bgDate != null) {
			// When the background timestamp is older than 3 by DateUtils.isOlderThan, the register
			// server is re-synced. The timestamp is cleared either way.
			if(DateUtils.isOlderThan(bgDate, 3))
			{
				syncRegisterServer();
			}	
			backgroundSince.set(null);
		}
    }

    public void scheduleRefresh() {
    	// Sends message 1 to eventHandler after 100 ms.
    	eventHandler.sendEmptyMessageDelayed(1, 100);
    }

    public void showIncomingCall() {
    	// Request code 103 lets results from the incoming-call screen be told apart from the
    	// in-call screen's 104.
    	startActivityForResult(newIncomingIntent(), 103);
    }

    public void refreshTabs() {
    	mainHandler.post(new ConfigSyncRunnable(this));
    }

	@Override
	public void onBackPressed() {
		// Moves the task to the back instead of finishing, so the activity, its listeners and its
		// static instance survive a back press.
		moveTaskToBack(true);
	}
	
	@Override
	public void onCallProceeding(LinphoneCall call, int state, String message) {
		Logger.debug("MaineActivity", "onCallProceeding()#Start#code=" + state + ";message=" + message + ";type=" + CallStateHolder.getCurrentCallType() + ";responed=" + CallStateHolder.isFlag());
	}
	
	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		Logger.debug("MaineActivity", "onCallStateChanged()#state=" + state + ";message=" + message);
		if(state == LinphoneCall.State.IncomingReceived)
		{
			// Incoming calls start the screen with startActivity, while showIncomingCall starts it
			// for a result.
			startActivity(new Intent(this, IncomingCallActivity.class));
		}
		else if(state == LinphoneCall.State.OutgoingInit) {
			// Goes through startCallScreen's guards with outgoing false, so a callback-type call
			// waits for the holder flag.
			startCallScreen(false);
		}
		else if(state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased)
		{
			if(state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error)
			{
				// End handling runs on a new thread. Error always produces a toast, falling back
				// to the generic one, while CallEnd shows one only for a non-null message that
				// matches.
				new Thread(new CallStateRunnable(this, state, message)).start();
				if(state == LinphoneCall.State.Error)
				{
					showCallError(state, message, true);
				}
				else if(message != null)
				{
					showCallError(state, message, false);
				}
			}
			// CallReleased skips the end handling and only refreshes the tabs.
			refreshTabs();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops at once when the signature check fails, before any state is set.
		if(!SignatureChecker.checkSignature(this))
		{
			finish();
			return;
		}
		
		// Without a stored account, go to the login screen
		accountInfo = new AppSettings(this);
		// Without a stored account, the activity finishes and opens login; prefs and instance stay
		// unset.
		if (!UserSession.hasAccount(accountInfo)) {
			finish();
			openLogin();
			return;
		}
        if (!LinphoneManager.isInstanciated()) {
           	Logger.error("MaineActivity", "No service running: avoid crash by starting the launcher" + getClass().getName());
           	finish();
			startSplash();
            return;
        }
        
        // instance is set only after all three checks pass, so getInstance keeps throwing for an
        // activity that exited early.
        instance = this;
        eventHandler = new MainHandler(this);
        callStateHelper = new AdClickReporter(this, accountInfo);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = prefs.getString("pref_username_key", "");
        UpdateNotifier.setMainActivity(this);
     	setContentView(R.layout.main);
        
     	tabContainer = (LinearLayout) findViewById(R.id.tabLinearLayout);
     	initTabs();
     	// Paired with removeListener in onPause (when finishing) and in unregisterListeners.
     	LinphoneManager.addListener(this);
        
        com.b.a.a_2.a(false);
        contactSync = new ContactSyncer(this, accountInfo);
        callLogDao = new CallLogManager(this);
        // On the branch where isLoggedIn is false, auto login and ads are enabled and a contact
        // sync starts; otherwise a check runs on a new thread.
        if(!accountInfo.isLoggedIn())
        {
        	accountInfo.setAutoLogin2(true);
        	accountInfo.setAdEnabled(true);
        	setContactSync(true);
        }
        else {
        	new Thread(new MainCheckRunnable(this)).start();
        }
        // A launch that carries data sends message 2 to eventHandler after one second.
        if (getIntent().getData() != null && LinphoneManager.isInstanciated()) {
        	eventHandler.sendEmptyMessageDelayed(2, 1000L);
        }
        // The factory may return null. When it does not, the ad is attached to the tab container,
        // and a lifecycle-aware ad is started here and stopped in onDestroy.
        adView = AdvFactoryLoader.createAdvFactory(this);
        if(adView != null) {
        	adView.setReporter(callStateHelper);
            LinearLayout tabLinearLayout = (LinearLayout)findViewById(R.id.tabLinearLayout);
            adView.attachTo(tabLinearLayout);
            if(adView instanceof LifecycleAdManager)
            ((LifecycleAdManager)adView).start();
        }
        
        unreadCount = queryUserId();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabBar = (TabWidget) findViewById(android.R.id.tabs);

        callBadge = new BadgeView(this, tabBar, TabRegistry.findContactIndex());
		callBadge.setBackgroundResource(R.drawable.badge);
		callBadge.setTextSize(8);
		callBadge.setText(String.valueOf(unreadCount));
		// Each badge is hidden when its count is zero.
		if(unreadCount > 0)
		{
			callBadge.show();
		}
		else
			callBadge.hide();
		contactsBadge = new BadgeView(this, tabBar, TabRegistry.findImIndex());
		contactsBadge.setBackgroundResource(R.drawable.badge);
		contactsBadge.setTextSize(8);
		int unreadMsgCount = ChatStore.getUnreadCount(this, username);
		contactsBadge.setText(String.valueOf(unreadMsgCount));
		if(unreadMsgCount > 0)
		{
			contactsBadge.show();
		}
		else
			contactsBadge.hide();
        
        Uri messageCountUri = MessageManager.getMessageCountUri(this);    
        // Watches the message-count URI and its descendants. contactsObserver is run once by hand
        // so its badge shows current data before it is registered.
        getContentResolver().registerContentObserver(messageCountUri, true,
        		callLogObserver);
        contactsObserver.onChange(true);
        Uri sessionUri = ChatStore.getSessionUri(this);
        getContentResolver().registerContentObserver(sessionUri, true, contactsObserver);
        
		// Replaces the click listener TabWidget installed on the first tab's view, so taps on it
		// go to MuteToggleListener.
		tabBar.getChildAt(0).setOnClickListener(new MuteToggleListener(this));	
        if(savedInstanceState != null) {
			// Restores the flags saved in onSaveInstanceState. The home icon shows the highlight
			// only when tab 0 is current; otherwise the flag is cleared.
			tabHighlighted = savedInstanceState.getBoolean(InstanceStateKeys.instanceStateStatusKey1);
			tabBarVisible = savedInstanceState.getBoolean(InstanceStateKeys.instanceStateStatusKey);
			tabContainer.setVisibility(tabBarVisible? View.VISIBLE : View.GONE);
			tabBar.setVisibility(tabBarVisible ? View.VISIBLE : View.GONE);
			ImageView icon = (ImageView) tabBar.getChildAt(0).findViewById(R.id.icon);
			if(tabHost.getCurrentTab() == 0)
			{
				if(tabHighlighted)
				{
					icon.setBackgroundResource(R.drawable.homepage_selected);
				}
				else
				{
					icon.setBackgroundResource(R.drawable.homepage);
				}
			}
			else
			{
				tabHighlighted = false;
				icon.setBackgroundResource(R.drawable.homepage_unselected);
			}
			// A restored activity also re-checks the register server.
			syncRegisterServer();
        }
        
        syncHelper = new AdUploadManager(this);
		// Starts a data sync task as soon as the screen is built.
		new DataSyncTask(this, true, null).execute();
		
        ShareSDK.initSDK(this);
        //表情
        SmileyHelper.initSmileyLabels();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static field only if it still points here, so a newer instance is never
		// cleared.
		if(instance == this)
			instance = null;
		if(adView != null) {
			// Lifecycle-aware ads are stopped before every ad view is destroyed.
			if(adView instanceof LifecycleAdManager)
			((LifecycleAdManager)adView).stop();
			adView.destroy();
		}
		unregisterListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getAction();
		Logger.debug("MaineActivity", "MainActivity onNewIntent this=" + this.toString() + ";action=" + action + ";data=" + intent.getDataString());
		super.onNewIntent(intent);
        // Like onCreate, falls back to the splash screen when the Linphone manager is gone.
        if (!LinphoneManager.isInstanciated()) {
           	finish();
			startSplash();
            return;
        }
        
        // Any extras go to UpdateNotifier's notification handling.
        if (intent.getExtras() != null) {
        	UpdateNotifier.handleNotificationIntent(this, accountInfo, intent);
        }
        if (intent.getData() == null) {
			Logger.info("MaineActivity", "LinphoneActivity received an intent without data");
			// An intent without data matters only when a call exists: a pending invite shows the
			// incoming screen, and other calls except callback calls open the in-call screen.
			if(LinphoneManager.getLc().getCallsNb() == 0)
			{
				return; //there's no call
			}
			if(LinphoneManager.getLc().isInComingInvitePending())
			{
				showIncomingCall();
			}
			else if(CallStateHolder.getCurrentCallType() != CallType.CALLBACK)
			{
				startCallScreen(false);
			}
		} else {
			Logger.info("MaineActivity", "LinphoneActivity received an intent with data");
			// An intent with data is passed to CallDialer to start a call.
			CallDialer.startCallFromIntent(this, prefs, accountInfo, intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(adView != null)
			adView.pause();
		// When finishing, the Linphone listener and proximity sensor are released here; onDestroy
		// removes them again.
		if(isFinishing()) {
			LinphoneManager.removeListener(this);
			LinphoneManager.stopProximitySensorForActivity(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.a_2.b(this);
		if(adView != null)
			adView.resume();
		try
		{
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears all of this app's notifications on every resume; failures are printed and
			// ignored.
			notificationManager.cancelAll();
			Logger.debug("MaineActivity", "onResume()#notification cancelled");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onCreate.
		outState.putBoolean(InstanceStateKeys.instanceStateStatusKey, tabBarVisible);
		outState.putBoolean(InstanceStateKeys.instanceStateStatusKey1, tabHighlighted);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		UpdateNotifier.setCurrentActivity(this);
		// While the screen is visible the service's foreground notification is dropped; onStop
		// starts it again.
		if (SipStackService.isReady()) {
			TaldaZoService sm = TaldaZoService.getInstance();
			sm.stopForegroundNotification();
		}
		Logger.debug("MaineActivity", "onStart()#LinphoneManager.isInstanciated()=" + LinphoneManager.isInstanciated() + ";isServiceReady=" + SipStackService.isReady());
		
		stopRegisterService();
		// With the service not ready, the stored account's code and Base64-encoded password are
		// written to prefs before the service starts. The balance is checked only if
		// TaldaZoService is already ready.
		if (!SipStackService.isReady()) {
			if (UserSession.hasAccount(accountInfo)) {
				final AccountInfo account = UserSession.getAccount(accountInfo);
				putPref("pref_username_key", account.getCode());
				putPref("pref_passwd_key", Base64Util.encode(account.getPassword()));
				startCloudService();
				if (TaldaZoService.isReady()) {
					TaldaZoService sm = TaldaZoService.getInstance();
					sm.checkAccountBalance();
				}
			} else {
				Logger.debug("MaineActivity", "LinphoneActivity------onStart()------ onStartLoginActivity");
				finish();
				openLogin();
			}
		} else {
			TaldaZoService sm = TaldaZoService.getInstance();
			sm.checkAccountBalance();
			LinphoneCall call = null;
            boolean isIncall = false;
            try{
                // If these queries throw, call stays null and isIncall false, so execution falls
                // through to the background check.
                call = LinphoneManager.getInstance().getPendingIncomingCall();
                isIncall = LinphoneManager.getLc().isIncall();
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
			// A pending incoming call takes priority; the background check runs only when no call
			// is in progress.
			if(call != null) {
				showIncomingCall();
			} else if (!isIncall) {
				checkBackgroundTime();
			} 
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Background work runs only when the activity is not finishing and MessageHelper
			// allows it; the network-dependent tasks also need connectivity.
			if (!isFinishing() && MessageHelper.shouldRunBackgroundTasks(this)) {
				if(SipStackService.isReady()) {
					TaldaZoService sm = TaldaZoService.getInstance();
					sm.startForegroundNotification();
				}
				if(MessageHelper.isNetworkAvailable(this)) {
					new DataSyncTask(this, true, null).execute();
					
					syncHelper.uploadPending();
					
					// Fetches system messages for the stored username and reports to callHandler.
					FetchSystemMessagesTask ftSmTask = new FetchSystemMessagesTask(this, username, callHandler);
					ftSmTask.execute();
					new Thread(new AlarmRunnable(this)).start();
				}
			}
			
			// Records the time only when the whole app went to the background, so onStart can
			// measure the gap.
			if (MessageHelper.isApplicationBroughtToBackground(this)) {
				Logger.debug("MaineActivity", "onStop()#isApplicationBroughtToBackground()=true");
				markBackgrounded();
			} else {
				Logger.debug("MaineActivity", "onStop()#isApplicationBroughtToBackground()=false");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onTabChanged(String tabTag) {
		// The tab container is made visible on every tab change.
		tabContainer.setVisibility(View.VISIBLE);
		TabType currentTabType = TabType.fromValue(tabTag);
		
		// Any tab except DIALER unhighlights the home icon, sets tabHighlighted to true and styles
		// child 2 as selected.
		if(currentTabType != TabType.DIALER) {
	        View tabWidgetView = tabBar.getChildAt(0);
	        ImageView imageView = (ImageView) tabWidgetView.findViewById(R.id.icon);
	        imageView.setBackgroundResource(R.drawable.homepage_unselected);
	        tabHighlighted = true;
			tabWidgetView = tabBar.getChildAt(2);
			tabWidgetView.setBackgroundResource(R.drawable.menu_sel);
			imageView = (ImageView) tabWidgetView.findViewById(R.id.icon);
			imageView.setBackgroundResource(R.drawable.contact_bg);
		}
		
		if(currentTabType == TabType.MORE) {
			// The More tab turns its switch indicator off, which also saves false, and hides the
			// tab bar when the More activity exists and accepts showing its ad layout.
			ImageView imageView = (ImageView) tabHost.getTabWidget().getChildTabViewAt(TabRegistry.findMoreIndex()).findViewById(R.id.switchbgr);	
			setSwitchState(false, imageView);
			if(MoreTabActivity.isInstantiated() && MoreTabActivity.getInstance().setAdLayoutVisible(true))
				setTabBarVisible(false);
		}else {
			// Every other tab shows the tab bar and hides the More activity's ad layout.
			setTabBarVisible(true);
			if(MoreTabActivity.isInstantiated())
				MoreTabActivity.getInstance().setAdLayoutVisible(false);
		}
	}
	
	public void selectCallTab()
	{
		if(tabBar != null)
		{
			 // Sets the saved flags to match the look applied below, so a restore reproduces it.
			 tabBarVisible = true;
		     tabHighlighted = false;
			 View tabWidgetView = tabBar.getChildAt(2);
	         ImageView imageView = (ImageView) tabWidgetView.findViewById(R.id.icon);
	         // Switching to tab 2 also fires onTabChanged before the styling below is applied.
	         tabHost.setCurrentTab(2);
	         
			 // set selected pic here
			 tabWidgetView.setBackgroundResource(R.drawable.menu_sel);
			 imageView.setBackgroundResource(R.drawable.contact_bg);
			 
			// set unselected pic
			 tabWidgetView = tabBar.getChildAt(0);
			 tabWidgetView.setBackgroundResource(R.drawable.button_selector);
			 imageView = (ImageView) tabWidgetView.findViewById(R.id.icon);
			 imageView.setBackgroundResource(R.drawable.homepage_unselected);
			 
			 tabBar.setVisibility(View.VISIBLE);
		}
	}
}
