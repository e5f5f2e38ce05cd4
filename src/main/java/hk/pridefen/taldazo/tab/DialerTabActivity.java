/*
 * Dial-pad screen that turns typed digits into contact search results and shows the recent call
 * log when the input is empty. Text changes are watched by a listener that initViews adds.
 * handleDialedText takes the dialed text, handles fixed service codes, switches the list between
 * the call-log and contact-search adapters, runs the contact filter and looks up a name for the
 * prefix. Cursor results reach showCursorResults, which fills the shared items list behind
 * contactAdapter. onCreate must keep its order: settings, sipManager and balanceManager are
 * created before initViews uses them, and handler before callManager and the adapters. Listeners
 * registered in onCreate are removed in onDestroy.
 */
package hk.pridefen.taldazo.tab;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.sipstack.chat.BalanceChecker;
import hk.taldazo.sipstack.chat.SipUtils;
import hk.taldazo.sipstack.listener.RegistrationListener;
import hk.taldazo.sipstack.listener.SipEventDispatcher;
import hk.taldazo.sipstack.settings.PreferenceSipConfig;
import hk.taldazo.sipstack.config.SipSettings;
import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.adapter.CallLogAdapter;
import hk.pridefen.taldazo.adapter.ContactSearchAdapter;
import hk.pridefen.taldazo.adapter.NameCache;
import hk.pridefen.taldazo.adapter.PickListener;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.CallRecord;
import hk.pridefen.taldazo.model.GroupcallHistory;
import hk.pridefen.taldazo.call.CallActionListener;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.data.CallLogManager;
import hk.pridefen.taldazo.data.CallRecord2;
import hk.pridefen.taldazo.events.EventDispatcher;
import hk.pridefen.taldazo.events.OnStateChangedListener;
import hk.pridefen.taldazo.calllog.CallLogLoader;
import hk.pridefen.taldazo.adcache.SipSessionActivity;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.ui.NetConnectionDetailActivity;
import hk.pridefen.taldazo.ui.view.AddressWidgetReceiver;
import hk.pridefen.taldazo.ui.view.CallButton;
import hk.pridefen.taldazo.ui.view.Digit;
import hk.pridefen.taldazo.ui.view.EraseButton;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.network.InstanceStateKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnBalanceReceivedListener;
import org.linphone.LinphoneSimpleListener.LinphoneOnUserRightListener;
import org.linphone.LinphoneUtils;
import org.linphone.SipStackService.LinphoneGuiListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.RegistrationReason;

/**
 * Implements several callback interfaces. onCreate registers it with the event, Linphone, call-log
 * and SIP registration dispatchers, and onDestroy unregisters it from all four.
 */
public class DialerTabActivity extends FragmentTabActivityBase implements OnClickListener, OnItemClickListener, RegistrationListener, PickListener, 
		CallActionListener, OnStateChangedListener, LinphoneOnBalanceReceivedListener, LinphoneOnUserRightListener, LinphoneGuiListener {
	/**
	 * Set at the end of initViews and cleared in onDestroy, so it refers to the most recently
	 * created dialer.
	 */
	private static DialerTabActivity instance;

	/**
	 * Input type is TYPE_NULL, so no soft keyboard opens for it. Its text is edited by the keypad
	 * widget, the erase and call buttons, restored state and onClick.
	 */
	EditText addressInput;
	private TextView statusView;
	private TextView clearView;
	private CallButton callButton;
	private TextView settingsView;
	RelativeLayout searchLayout;
	private LinearLayout resultsLayout;
	
	ContactSearchAdapter contactAdapter = null;
	private CallLogAdapter recentAdapter = null;
	
	SharedPreferences preferences;
	private CallDialer callManager;

	/**
	 * Set by onStateChanged, written in onSaveInstanceState and read back in onCreate to rebuild
	 * the same layout after recreation.
	 */
	private boolean searchMode;
	private AddressWidgetReceiver keypadWidget;
	private LinearLayout netStatusLayout;
	/**
	 * The same list instance is handed to contactAdapter at construction. showCursorResults clears
	 * it when a search returns nothing, and handleDialedText reattaches it to the adapter.
	 */
	final List<CallRecord2> items = new ArrayList<CallRecord2>();
	String introImageUrl = "assets://dial_introduce.png";
	ImageView introImage;
	TextView nameView;
	TextView titleView;
	ListView listView;
	ScrollView introScroll;
	ScrollView emptyScroll;
	RelativeLayout registrationTipLayout;
	RelativeLayout addContactLayout;
	private BalanceChecker sipManager = null;
	/**
	 * Runs the contact search for each non-empty dialed text that is not a service code.
	 */
	private Filter filter = new DialerContactFilter(this);
	Settings callContext;
	DialerLoaderCallbacks loaderCallbacks;
	DialerHandler handler;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	boolean introDismissed;
	/**
	 * Registered on the contacts URI in onCreate and unregistered in onDestroy. It carries its own
	 * Handler, so callbacks arrive on the thread that created the activity.
	 */
	private ContentObserver contactsObserver = new DialerContentObserver(this, new Handler());
	AccountInfo balanceManager;
	private void showToast(int id) {
		Toast.makeText(this, getString(id), Toast.LENGTH_LONG).show();
	}

	/**
	 * msg must be non-null because toString is called on it. The typed address text is passed
	 * here.
	 */
	private void showToastWithText(int id, CharSequence msg) {
		showFormattedToast(id, msg.toString());
	}

	/**
	 * The string resource is used as a format pattern, with text as its only argument.
	 */
	private void showFormattedToast(int id, String text) {
		Toast.makeText(this, String.format(getString(id), text), Toast.LENGTH_LONG).show();		
	}

	/**
	 * Stores the conference settings on the account first, then starts a background thread so the
	 * refresh runs off the UI thread.
	 */
	private void updateBalance(int levelType, boolean conferenceMode, int maxNum) {
		balanceManager.setConferenceInfo(conferenceMode, levelType, maxNum);
		new Thread(new DialerRefreshRunnable(this)).start();
	}
	
	/**
	 * A non-empty cursor is handed to CallLogLoader together with a listener, and it is not closed
	 * here. A null or empty cursor clears both the adapter data and items, and an empty cursor
	 * that is still open is closed so it does not leak.
	 */
	void showCursorResults(Cursor resultsCursor) {
		if (resultsCursor != null && resultsCursor.getCount() != 0) {
			CallLogLoader.start(this, resultsCursor, new DialerCallLogListener(this));
		} else {
			contactAdapter.updateData(null, null);		
			items.clear();		
			if (resultsCursor != null && !resultsCursor.isClosed()) {
				resultsCursor.close();
			}
		}
	}
	
	/**
	 * Empty text restores the recent-call list. Non-empty text is first compared with fixed
	 * service codes, each of which returns early. Otherwise the list switches to search results
	 * and the filter runs. The name lookup at the end runs for every non-code input, including
	 * empty text.
	 */
	void handleDialedText(String dialed) {
		if(!TextUtils.isEmpty(dialed)) {
			// service codes typed on the dial pad
			if ("*#266344#".equals(dialed)) {
				// Collects the stored SIP settings into a newline-separated text for a dialog that
				// cannot be dismissed except by its OK button.
				SipSettings sip = new PreferenceSipConfig(this);
				StringBuffer sb = new StringBuffer("");
				sb.append("server : ").append(sip.getUsername()).append("\n");
				sb.append("server port : ").append(sip.getTimeout()).append("\n");
				sb.append("backup server : ").append(sip.getDomain()).append("\n");
				sb.append("backup server port : ").append(sip.getCodecId()).append("\n");
				sb.append("registerion period : ").append(sip.getMediaPort()).append("\n");
				sb.append("stun enable : ").append(sip.isSecure()).append("\n");
				sb.append("stun server : ").append(sip.getAuthRealm()).append("\n");
				sb.append("stun server port : ").append(sip.getSampleRate()).append("\n");
				sb.append("landcall enable : ").append(sip.isAutoAnswer()).append("\n");
				sb.append("callback enable : ").append(sip.isRegisterOnStart()).append("\n");
				sb.append("innetcall enable : ").append(sip.isReady()).append("\n");
				sb.append("phonecall enable : ").append(sip.isConnected()).append("\n");
				
				Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.pref_debug_parms);
				builder.setMessage(sb.toString());
				builder.setPositiveButton(R.string.ok, new DialerDismissClickListener(this));
				builder.setCancelable(false);
				// Any Throwable from show is printed and swallowed, so a dialog that cannot be
				// attached to the window does not end the activity.
				try {
					builder.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return;
			} else if ("*#2252623#".equals(dialed)) {
				// The balance is requested only when SipUtils reports the stack ready to call.
				// Message 3 is the same one onCallEnded posts with a delay.
				if (SipUtils.checkReadyToCall(this)) {
					sipManager.checkBalance();
					handler.sendEmptyMessage(3);										
				}
				return;
			} else if ("*#627538#".equals(dialed)) {
				Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.pref_clean_cache_title);
				builder.setMessage(getString(R.string.pref_clean_cache_summary));
				builder.setPositiveButton(R.string.ok, new DialerCancelClickListener(this));
				builder.setCancelable(false);
				try {
					builder.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return;
			}

			Bundle params = new Bundle();
			params.putString("cloudconstant_key", dialed);
			
			// The adapter is swapped only when earlier search results exist. Setting null first
			// makes the list drop the old adapter before contactAdapter is attached with the
			// refreshed items.
			if (listView.getAdapter() != contactAdapter) {
				if (items.size() > 0) {
					listView.setAdapter(null);
					contactAdapter.updateData(items, null);
					listView.setAdapter(contactAdapter);
					listView.setTextFilterEnabled(true);
				}
			}
			
			// Android's Filter runs the search on a worker thread and publishes results later, so
			// the list updates after this method returns.
			filter.filter(dialed);
		} else {
			if (listView.getAdapter() != recentAdapter) {
				listView.setAdapter(null);
				listView.setAdapter(recentAdapter);
			}
		}
		
		// Texts of two characters or fewer hide the name and clear the cached prefix. For a longer
		// text, the tag holds an earlier prefix; if the dialed text starts with it, the name stays
		// visible. Example: tag "852" and dialed "85212" keeps it shown. A mismatch starts
		// DialerLocationTask and hides the view meanwhile.
		boolean isHide = true;
		if (TextUtils.isEmpty(dialed) || dialed.length() <= 2) {
		} else {
			String cache = (String) nameView.getTag();
			if (cache != null && dialed.startsWith(cache)) {
				nameView.setVisibility(View.VISIBLE);
				isHide = false;
			} else {
				new DialerLocationTask(this, this, nameView, dialed).execute(new String[0]);
				isHide = true;
			}			
		}
		if (isHide) {
			nameView.setVisibility(View.GONE);
			nameView.setTag(null);
		}
	}
	
	/**
	 * Package-private entry point for replacing the cursor behind the call-log list.
	 */
	final void swapRecentCursor(Cursor cursor) {
		recentAdapter.swapCursor(cursor);
	}
	
	/**
	 * Expects balanceManager and sipManager to be set already, because it may ask for user rights.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		addressInput = (EditText) findViewById(R.id.address_add);
		addressInput.setInputType(InputType.TYPE_NULL);
		addressInput .setOnLongClickListener(new DialerClipboardLongClickListener(this));
		

		EraseButton erase = (EraseButton) findViewById(R.id.dialer_erase);
		erase.setAddressWidget(addressInput);
		erase.setActive(true);
		callButton = (CallButton) findViewById(R.id.dialer_call);
		callButton.setAddressWidget(addressInput);
		callButton.setOnClickListener(this);
		callButton.setActive(true);
		clearView = (TextView) findViewById(R.id.clear_records);
		clearView.setOnClickListener(this);
		searchLayout = (RelativeLayout) findViewById(R.id.searchlayout);
		resultsLayout = (LinearLayout) findViewById(R.id.results);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnTouchListener(new DialerSwipeTouchListener(this));
		
		addContactLayout = (RelativeLayout) findViewById(R.id.addcontactlayout);
		addContactLayout.setOnClickListener(this);
		
		introImage = (ImageView) findViewById(R.id.intro);
		// When a width is known, the height is derived from it at a fixed ratio. Example: width
		// 720 gives 720 * 1900 / 640 = 2137 in integer division. If the width is 0, the display
		// height is kept.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		if (width > 0) {
			height = width * 1900 / 640;
		}
		LayoutParams params = introImage.getLayoutParams();
		params.height = height;
		params.width = width;
		introImage.setLayoutParams(params);
		
		emptyScroll = (ScrollView) findViewById(R.id.empty_layout);
		emptyScroll.setOnTouchListener(new DialerActionTouchListener(this));
		introScroll = (ScrollView) findViewById(R.id.introlayout);
		introScroll.setOnTouchListener(new DialerMoveTouchListener(this));
		// While the recent list is shown, the empty view is the scroll layout. onStateChanged
		// replaces it with the add-contact layout during a search.
		listView.setEmptyView(emptyScroll);
		
		Digit digits = (Digit) findViewById(R.id.bt_digit);
		digits.setOnClickListener(this);
		digits.setActive(true);
		
		keypadWidget = (AddressWidgetReceiver) findViewById(R.id.keypad);
		// The keypad may be absent from the layout, so it is wired only when it is found.
		if (keypadWidget != null) {
			keypadWidget.setAddressWidget(addressInput);
			keypadWidget.setActive(true);
		}		
		
		registrationTipLayout = (RelativeLayout) findViewById(R.id.registrationtip);
		updateRegistrationTip();
		
		// Published only after all views are found, so the static reference never points at a
		// half-built dialer.
		instance = this;
		
		// User rights are requested from the server only when the account does not yet have them.
		// The reply arrives through onUserRightMessageReceived.
		if(!balanceManager.hasUserRight()) {
			sipManager.sendUserRight();
		}
		
		addressInput.addTextChangedListener(new DialerTextWatcher(this));
		
		statusView = (TextView) findViewById(R.id.chats_list);
		statusView.setOnClickListener(this);
		settingsView = (TextView) findViewById(R.id.settings_text);
		settingsView.setOnClickListener(this);
		
		nameView = (TextView) findViewById(R.id.name);
		nameView.setVisibility(View.GONE);
		
		netStatusLayout = (LinearLayout) findViewById(R.id.netstatuslayout);
		netStatusLayout.setOnClickListener(this);
	}

	/**
	 * Restores the tabs (when MainActivity exists) and hides both the search bar and the results
	 * layout.
	 */
	final void hideSearchLayout() {
		if(MainActivity.isInstantiated()) {
			MainActivity.getInstance().updateTabs(true, true);
		}
		searchLayout.setVisibility(View.GONE);
		resultsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * contactAdapter shares items. recentAdapter starts without a cursor until a loader delivers
	 * one. Loaders 0 and 1 share one callbacks object, which must exist before initLoader.
	 */
	private void initAdapters() {
		loaderCallbacks = new DialerLoaderCallbacks(this);
		contactAdapter = new ContactSearchAdapter(this, items);
		
		recentAdapter = new CallLogAdapter(this, null);
		listView.setAdapter(recentAdapter);

		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
		getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
	}
	
	final void resetInput() {
		titleView.setVisibility(View.VISIBLE);
		addressInput.setText("");	
		nameView.setText("");
		nameView.setVisibility(View.GONE);
	}
	
	/**
	 * Message 3 is posted 2000 ms after a call ends, the same message the balance service code
	 * sends at once.
	 */
	@Override
	public void onCallEnded() {
		handler.sendEmptyMessageDelayed(3, 2000);	
	}
	
	/**
	 * Caches the picked name for the number in the call-log adapter and redraws the list so rows
	 * show it.
	 */
	@Override
	public void onPicked(String number, String name) {
		if (recentAdapter != null) {
			recentAdapter.putContactName(number, name);
			recentAdapter.notifyDataSetChanged();			
		}
	}
	
	/**
	 * Registration events may come from a SIP thread, so the update is posted to the UI thread.
	 */
	@Override
	public void onRegistrationChanged(RegistrationState state, RegistrationReason reason, int userStatusCode, String userStatusText, String methodName) {
		runOnUiThread(new DialerRegistrationRunnable(this, state));			
	}
	
	/**
	 * true shows the recent list and hides both the search bar and the results. false with empty
	 * input hides only the search bar. false with text attaches contactAdapter, narrows the tabs
	 * and shows the add-contact view as the list's empty view. Both false branches make the
	 * results layout visible.
	 */
	@Override
	public void onStateChanged(boolean enable) {
		searchMode = enable;
		if (enable) {
			if (listView.getAdapter() != recentAdapter) {
				listView.setAdapter(null);
				listView.setAdapter(recentAdapter);
			}
			resultsLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(addressInput.getText().toString())) {
				searchLayout.setVisibility(View.GONE);
			} else {
				if (listView.getAdapter() != contactAdapter) {
					listView.setAdapter(null);
					listView.setAdapter(contactAdapter);
				}			
				if(MainActivity.isInstantiated()) {
					MainActivity.getInstance().updateTabs(false, true);
				}
				searchLayout.setVisibility(View.VISIBLE);
				addContactLayout.setVisibility(View.VISIBLE);            
				emptyScroll.setVisibility(View.GONE);
				listView.setEmptyView(addContactLayout);            
			}
			resultsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateRegistrationTip() {
		boolean registered = false;
		try {
			// Any exception, such as no core or no default proxy config, leaves registered false,
			// so the tip is shown.
			registered = LinphoneManager.getLc().getDefaultProxyConfig().isRegistered();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called from onStart too, so the tip layout may still be null there.
		if (registrationTipLayout != null)
			registrationTipLayout.setVisibility(registered ? View.GONE : View.VISIBLE);		
	}
	
	@Override
	public void onAlreadyInCall() {
		showToast(R.string.error_already_in_call);
	}
	
	@Override
	public void onBalanceReceived(String status, int levelType, String userName, int vipLevel, boolean conferenceMode, int maxNum) {
		// Only levelType 0 updates the account, and vipLevel is passed as the level. sipManager is
		// notified for every reply.
		if (levelType == 0) {
			updateBalance(vipLevel, conferenceMode, maxNum);
		}		
		sipManager.onBalanceReceived();
	}
	
	@Override
	public void onCallStateChanged(LinphoneCall call, State state, String status) {
	}
	
	@Override
	public void onCannotGetCallParameters() {
		showToastWithText(R.string.error_cannot_get_call_parameters, addressInput.getText());		
	}
	
	@Override
	public void onClick(View source) {
		final int id = source.getId();
		if (id == R.id.bt_digit) {
			// Refills the input with the last dialed number and moves the cursor to its end. If no
			// number is stored, the input is left unchanged.
			String lastPhone = CallLogManager.getLastPhone(this);
			if (!TextUtils.isEmpty(lastPhone)) {
				addressInput.setText(lastPhone);
				Editable text = addressInput.getText();
				Selection.setSelection(text, text.length());				
			}
		} else if (id == R.id.dialer_call) {
			String phoneNumber = addressInput.getText().toString();
			// Opens the call menu for the typed text, anchored at the call button.
			callManager.showCallMenu(phoneNumber, findViewById(id));
		} else if (id == R.id.btn_subscribe) {
			Intent intentOpen = new Intent();
			intentOpen.setAction(Intent.ACTION_VIEW);  
			intentOpen.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri uriOpenAppUrl = Uri.parse(getResources().getString(R.string.h5_url_tariff));
			intentOpen.setData(uriOpenAppUrl);
			startActivity(intentOpen);  
		} else if (id == R.id.btn_subscribe) {
			Intent intentOpen = new Intent();
			intentOpen.setAction(Intent.ACTION_VIEW);  
			intentOpen.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri uriOpenAppUrl = Uri.parse(getResources().getString(R.string.h5_url_tariff));
			intentOpen.setData(uriOpenAppUrl);
			startActivity(intentOpen);  
		} else if (id == R.id.chats_list) {
			if (MainActivity.isInstantiated()) {
				MainActivity.getInstance().updateTabs(true, true);
				searchLayout.setVisibility(View.GONE);
				resultsLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.settings_text) {
			String phoneNumber = addressInput.getText().toString();
			// Opens the call menu anchored at the cancel view, using the variant with the extra
			// true flag.
			callManager.showCallMenu(phoneNumber, findViewById(R.id.cancel), true);
		} else if (id == R.id.netstatuslayout) {
			startActivity(new Intent(DialerTabActivity.this, NetConnectionDetailActivity.class));
		} else if (id == R.id.clear_records) {
			// Nothing happens unless MainActivity exists. Otherwise it selects the call tab, hides
			// the search views and returns the list to the recent adapter.
			if (MainActivity.isInstantiated()) {
				MainActivity.getInstance().selectCallTab();
				searchLayout.setVisibility(View.GONE);
				resultsLayout.setVisibility(View.GONE);				
				if (listView.getAdapter() != recentAdapter) {
					listView.setAdapter(null);
					listView.setAdapter(recentAdapter);
				}
			}
		} else if (id == R.id.addcontactlayout) {
			// Opens the system insert-contact screen prefilled with the typed number.
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(Contacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, addressInput.getText().toString());
			startActivity(intent);			
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 1 and 2 match the Delete and Delete all entries added in onCreateContextMenu.
		// They act only on recent-list cursor rows, and the work runs on a background thread. Any
		// other case falls through to the superclass.
		if (item.getItemId() == 1) {
			if (listView.getAdapter() == recentAdapter) {
				Object selected = item.getMenuInfo();
				if (selected instanceof AdapterContextMenuInfo) {
					AdapterContextMenuInfo info = (AdapterContextMenuInfo) selected;
					Object itemForPosition = listView.getItemAtPosition(info.position);
					if (itemForPosition instanceof Cursor) {
						Cursor c = (Cursor) itemForPosition;
						// Reads the call-log _ID of the long-pressed row and hands it to the
						// runnable.
						String id = c.getString(c.getColumnIndex(CallLog.Calls._ID));					
						new Thread(new DialerNumberLookupRunnable(this, id)).start();
						return true;
					}
				}				
			}
		} else if (item.getItemId() == 2) {
			if (listView.getAdapter() == recentAdapter) {
				Object selected = item.getMenuInfo();
				if (selected instanceof AdapterContextMenuInfo) {
					AdapterContextMenuInfo info = (AdapterContextMenuInfo) selected;
					Object itemForPosition = listView.getItemAtPosition(info.position);
					if (itemForPosition instanceof Cursor) {
						new Thread(new DialerContextRunnable(this)).start();								
						return true;
					}
				}				
			}			
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_tab_layout);
		
		EventDispatcher.getInstance().addListener(this);
		
		callContext = new AppSettings(this);
		// sipManager and balanceManager are both built from callContext, and initViews needs both.
		sipManager = new SipSessionActivity(this, callContext);
		balanceManager = UserSession.getAccount(callContext);
		LinphoneManager.addListener(this);
		CallLogAdapter.addListener(this);
		SipEventDispatcher.getInstance().addRegistrationListener(this);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		initViews();
		
		// handler must exist before initAdapters and any text input, because handleDialedText
		// posts to it.
		handler = new DialerHandler(this);
		callManager = new CallDialer(this, preferences, callContext, this);

		initAdapters();
		
        getContentResolver().registerContentObserver(Contacts.CONTENT_URI, false, contactsObserver);		

		// Reapplies the saved mode so the adapter and visible layouts match it after recreation.
		if (savedInstanceState != null) {
			searchMode = savedInstanceState.getBoolean(InstanceStateKeys.instanceStateStatusKey1);	
			onStateChanged(searchMode);
		}		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Menu entries are offered only for the list while it shows the recent calls, so search
		// results get no menu.
		if (v == listView) {
			if (listView.getAdapter() == recentAdapter) {
				menu.setHeaderTitle(R.string.choose_action);
				menu.add(0, 1, 0, R.string.delete);
				menu.add(0, 2, 1, R.string.delete_all);				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters every listener added in onCreate so the dispatchers drop this activity, then
		// clears the shared name caches.
		LinphoneManager.removeListener(this);
		EventDispatcher.getInstance().removeListener(this);
		CallLogAdapter.removeListener(this);
		SipEventDispatcher.getInstance().removeRegistrationListener(this);

        getContentResolver().unregisterContentObserver(contactsObserver);
		
		NameCache.clearCaches();
		
		instance = null;
	}
	
	@Override
	public void onDisplayStatus(String message) {
	}
	
	@Override
	public void onGlobalStateChangedToOn(String message) {
		// The call button is disabled while a call is in progress.
		callButton.setEnabled(!LinphoneManager.getLc().isIncall());		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// Rows may be CallRecord objects, call-log cursors or CallRecord2 search results. Empty
		// values and the values "-1" and "-2" open nothing. Other numbers are reduced to digits
		// before the call menu opens.
		Object obj = adapter.getItemAtPosition(position);
		if (obj instanceof CallRecord) {
			CallRecord callLog = (CallRecord) obj;

			String lookupKey = callLog.getNumber();
			if (!TextUtils.isEmpty(lookupKey) && !lookupKey.equals("-1") 
					&& !lookupKey.equals("-2")) {
				String normalizedNumber = ContactQueries.normalizeDigitsOnly(lookupKey);
				callManager.showCallMenu(normalizedNumber, v);
			}
		} else if (obj instanceof Cursor) {
			Cursor c = (Cursor) obj;

			String lookupKey = null;
			int index = c.getColumnIndex("number");
			// The number column is read only when the list is the call-log adapter, so cursors
			// from other adapters open nothing.
			if (adapter.getAdapter() == recentAdapter && index >= 0) {
				lookupKey = c.getString(index);
			}

			if (!TextUtils.isEmpty(lookupKey) && !lookupKey.equals("-1") 
					&& !lookupKey.equals("-2")) {
				// numbers with this prefix stand for group call history entries
				if (lookupKey.startsWith("00000")) {
					// Opens the group member screen with the stored group id, name and member
					// list. Nothing happens if no group call matches the number.
					GroupcallHistory groupCall = GroupContactStore.getGroupCall(this, lookupKey);
					if (groupCall != null) {
						Intent intent = new Intent(this, GroupMemberActivity.class);
						intent.putExtra("cloudconstant_id", groupCall.getGroupId());
						intent.putExtra("cloudconstant_name", groupCall.getGroupName());
						intent.putParcelableArrayListExtra("GROUPCALL_HISTORY_MEMBER_LIST", (ArrayList<? extends Parcelable>) groupCall.getMemberList());
						startActivity(intent);
					}					
				} else {
					String normalizedNumber = ContactQueries.normalizeDigitsOnly(lookupKey);
					callManager.showCallMenu(normalizedNumber, v);
				}
			}
		} else if (obj instanceof CallRecord2) {
			CallRecord2 callRecord = (CallRecord2) obj;
			
			// The value from getCallDate is used as the number to call.
			String lookupKey = callRecord.getCallDate();
			if (!TextUtils.isEmpty(lookupKey) && !lookupKey.equals("-1") 
					&& !lookupKey.equals("-2")) {
				String normalizedNumber = ContactQueries.normalizeDigitsOnly(lookupKey);
				callManager.showCallMenu(normalizedNumber, v);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed when LinphoneUtils handles them. Other keys go to the default
		// handling.
		if (LinphoneUtils.onKeyVolumeAdjust(keyCode))
			return true;
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Same key that onSaveInstanceState writes. The cursor is placed after the restored text.
		CharSequence savedAddress = savedInstanceState.getCharSequence("org.linphone.current-address");
		if (savedAddress != null && addressInput != null) {
			addressInput.setText(savedAddress);
			addressInput.setSelection(savedAddress.length());
		}
	}

	@Override
	protected void onResume() {
		// Reactivates the keypad, erase and call widgets before the superclass resume. Unlike
		// initViews, it does not check the keypad for null.
		keypadWidget.setActive(true);
		EraseButton erase = (EraseButton) findViewById(R.id.dialer_erase);
		erase.setActive(true);
		callButton.setActive(true);

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the mode and the typed text, which onCreate and onRestoreInstanceState read back.
		outState.putBoolean(InstanceStateKeys.instanceStateStatusKey1, searchMode);
		
		outState.putCharSequence("org.linphone.current-address", addressInput.getText());
	}

	@Override
	protected void onStart() {				
		// The intro image is loaded and shown only until the dismissal preference is set.
		introDismissed = preferences.getBoolean(getString(R.string.first_launch_intro_dialog_dismissed), false);
		updateRegistrationTip();
		
		if (introDismissed) {
			introScroll.setVisibility(View.GONE);
		} else {
			introScroll.setVisibility(View.VISIBLE);
			imageLoader.displayImage(introImageUrl,  introImage, displayOptions);				
		}
		
		// The info task runs at most once per day-of-month value while the network is up. Example:
		// stored day "14" and today 15 differ, so DialerInfoTask runs.
		if (MessageHelper.isNetworkAvailable((Context) this)) {                                     
			Calendar calendar = Calendar.getInstance();
			String today = String.valueOf(calendar.get(Calendar.DATE));
			String day = preferences.getString(getString(R.string.pref_app_info_day), "");
			if (!today.equals(day)) {
				new DialerInfoTask(this).execute(new Void[0]);
			}
		}    
		
		super.onStart();	
	}
	
	@Override
	public void onUserRightMessageReceived(int levelType, boolean conferenceMode, int maxNum) {
		// Server-sent rights go straight to the account update, without the levelType filter that
		// onBalanceReceived applies.
		updateBalance(levelType, conferenceMode, maxNum);	
	}
	
	@Override
	public void onWrongDestinationAddress() {
		// The toast shows the rejected address as typed.
		showToastWithText(R.string.error_wrong_destination_address, addressInput.getText());		
	}	
}
