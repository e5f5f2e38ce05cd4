/*
 * Android activity that shows contacts in a pull-to-refresh list with two tabs, each bound to its
 * own cursor adapter: tab 0 uses contactsAdapter and tab 1 uses spellAdapter, and loaders 0 and 1
 * share one loaderCallbacks. A search view sits in the list header, a letter strip jumps to the
 * first row with the chosen initial, and clicks open ContactDetailActivity or a delete dialog.
 * onCreate builds the views, the dialer and the adapters in a fixed order and then starts
 * ContactLoadTask. onStart refreshes server messages when the last refresh is stale, then starts
 * the contact count updater thread.
 */
package hk.pridefen.taldazo.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.ContactCursorAdapter;
import hk.pridefen.taldazo.adapter.ContactSearchAdapter2;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.call.ContactActionListener;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.ContactListStrategy;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.events.EventDispatcher;
import hk.pridefen.taldazo.view.LoadStateCallback;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.task.FetchSystemMessagesTask;
import hk.pridefen.taldazo.ui.ContactDetailActivity;
import hk.pridefen.taldazo.ui.MessageActivity;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.view.ContactSearchCallback;
import hk.pridefen.taldazo.view.ContactSearchView;
import hk.pridefen.taldazo.view.LetterListView;
import hk.pridefen.taldazo.view.LetterSelectedListener;
import hk.pridefen.taldazo.events.OnRefreshListener;
import hk.pridefen.taldazo.view.QLXListView;
import hk.pridefen.taldazo.view.SearchTextListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ContactTabActivity extends FragmentTabActivityBase implements
		android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemLongClickListener,
		ContactActionListener, LoadStateCallback, OnRefreshListener, LetterSelectedListener {

	/**
	 * Set to the activity being created in onCreate.
	 */
	private static ContactTabActivity instance = null;
	/**
	 * 0 while the first tab (contactsAdapter) is shown and 1 for the second (spellAdapter);
	 * onLetterSelected uses it to choose which cursor and column to scan.
	 */
	protected int currentTab = 0;
	private LinearLayout firstTab;
	private LinearLayout secondTab;
	private LinearLayout thirdTab;
	protected QLXListView listView;
	private LetterListView letterList;
	private ImageView emptyImage;
	private Button actionButton;
	private LinearLayout countBadge;
	private TextView countText;
	private ContactSearchView searchView;
	private CallDialer callManager;
	private SharedPreferences preferences;
	private Settings contactSource;
	protected ContactSearchAdapter2 contactsAdapter = null;
	protected ContactCursorAdapter spellAdapter = null;
	ContactListStrategy contactManager = null;
	private String username;
	/**
	 * While true, item clicks and long clicks do nothing.
	 */
	private boolean busy = false;
	/**
	 * Time of the last server refresh started by onStart; null until the first one, which makes
	 * the first onStart always refresh.
	 */
	private final AtomicReference<Date> lastSyncTime = new AtomicReference<Date>();
	/**
	 * Handed to ContactSearchAdapter2 when it is created in initAdapters.
	 */
	final List<String> names = new ArrayList<String>();
	static final String[] queryColumns = { "_id",
			"username",
			"lookupkey",
			"CONTACTID",
			"spellchar" };

	/**
	 * Passed to FetchSystemMessagesTask; onPullDownStart also posts message 1 to it, either at
	 * once or after 5 seconds.
	 */
	Handler handler = new ContactTabHandler(this);
	
	/**
	 * One listener shared by the three tab bar items and the action button.
	 */
	private View.OnClickListener tabClickListener = new ContactTabClickListener(this);
	
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactTabLoaderCallbacks(this);
	

	/**
	 * Restarts both loaders with the same arguments: a non-empty key goes in under
	 * "cloudconstant_key", while a null or empty key restarts them with null arguments, the same
	 * as initAdapters uses.
	 */
	void restartLoaders(String key) {
		Bundle b = null;
		if (!TextUtils.isEmpty(key)) {
			b = new Bundle();
			b.putString("cloudconstant_key", key);
		}
		getSupportLoaderManager().restartLoader(0, b, loaderCallbacks);
		getSupportLoaderManager().restartLoader(1, b, loaderCallbacks);
	}
	
	private SearchTextListener searchListener = new ContactTabSearchListener(this);

	private ContactSearchCallback searchCallback = new ContactRefreshListener(this);

	/**
	 * Only the first and second tab ids change state; any other id, such as the third tab's,
	 * leaves the list untouched. Each branch sets the list adapter to null, then to the tab's
	 * adapter, and then reattaches contactManager with index 0 or 1.
	 */
	final void switchTab(int tab) {
		if (tab == R.id.contact_action_bar_first) {
			listView.setPullRefreshEnable(true);
			currentTab = 0;
			firstTab.setBackgroundResource(R.drawable.tab_left_press);
			secondTab.setBackgroundResource(R.drawable.tabbar_lv_right);
			listView.setAdapter(null);
			listView.setAdapter(contactsAdapter);
			contactManager.attachAt(this, listView, this.letterList,
					contactsAdapter, 0);
		} else if (tab == R.id.contact_action_bar_second) {
			listView.setPullRefreshEnable(true);
			currentTab = 1;
			secondTab.setBackgroundResource(R.drawable.tabbar_lv_right_press);
			firstTab.setBackgroundResource(R.drawable.tab_left_left);
			listView.setAdapter(null);
			listView.setAdapter(spellAdapter);
			emptyImage.setImageResource(R.drawable.ic_empty_contact);
			contactManager.attachAt(this, listView, this.letterList,
					spellAdapter, 1);
		}
	}

	/**
	 * Each call starts a new plain thread running ContactTabCountUpdater, so when onStart
	 * refreshes from the server it starts two of these threads: one from refreshFromServer and one
	 * of its own.
	 */
	final void syncContacts() {
		new Thread(new ContactTabCountUpdater(this)).start();
	}

	/**
	 * Returns 0 until onCreate has read username from preferences.
	 */
	final int getUnreadCount() {
		int count = 0;
		if (username != null) {
			count = MessageManager.getMessageCount(this, username);
		}
		return count;
	}

	/**
	 * Requires contactManager to exist already, because switchTab below calls attachAt. switchTab
	 * runs here before initAdapters, so the first tab is selected while contactsAdapter is still
	 * null; initAdapters sets the real adapter afterwards.
	 */
	private void initViews() {
		firstTab = (LinearLayout) this
				.findViewById(R.id.contact_action_bar_first);
		firstTab.setOnClickListener(tabClickListener);
		secondTab = (LinearLayout) this
				.findViewById(R.id.contact_action_bar_second);
		secondTab.setOnClickListener(tabClickListener);
		listView = (QLXListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);
		listView.configurePull(false, true);
		listView.getmHeaderTimeView().setVisibility(View.GONE);
		thirdTab = (LinearLayout) this
				.findViewById(R.id.contact_action_bar_third);
		thirdTab.setOnClickListener(tabClickListener);
		// The search view becomes a list header, so the list has more rows than the adapter;
		// onLetterSelected checks this before scanning.
		searchView = new ContactSearchView(this,
				getString(R.string.dialer_hintTxt));
		searchView.setListeners(searchListener, searchCallback);
		searchView.getRl_helper().setVisibility(View.VISIBLE);
		listView.addHeaderView(searchView);
		listView.setOnItemLongClickListener(this);
		letterList = (LetterListView) this.findViewById(R.id.contact_latter);
		letterList.setOnTouchingLetterChangedListener(this);
		emptyImage = (ImageView) this.findViewById(R.id.emptyImage);
		switchTab(R.id.contact_action_bar_first);
		countBadge = (LinearLayout) this.findViewById(R.id.countBadge);
		countText = (TextView) this.findViewById(R.id.count);
		actionButton = (Button) this.findViewById(R.id.contact_action);
		actionButton.setOnClickListener(tabClickListener);
		
		// The ad view is shown only when AdvFactoryLoader.showAlimamaView returns true, and hidden
		// otherwise.
		View ad = this.findViewById(R.id.ad);
		if (AdvFactoryLoader.showAlimamaView(this, ad, "")) {
			ad.setVisibility(View.VISIBLE);
		} else {
			ad.setVisibility(View.GONE);
		}
	}

	/**
	 * Both adapters start with no cursor. Loaders 0 and 1 are initialised with null arguments
	 * through the shared callbacks, and contactManager is attached to the first tab's adapter.
	 * Needs listView and letterList from initViews.
	 */
	private void initAdapters() {
		contactsAdapter = new ContactSearchAdapter2(this, null, this,
				this.names);
		spellAdapter = new ContactCursorAdapter(this, null, this);
		listView.setAdapter(contactsAdapter);
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
		getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
		contactManager.attach(this, listView, this.letterList, contactsAdapter);
	}

	/**
	 * A pull to refresh runs the same ContactLoadTask that onCreate starts.
	 */
	@Override
	public void onRefresh() {
		(new ContactLoadTask(this)).execute();
	}

	/**
	 * Does nothing when the list holds only header rows. '#' selects position 0. Otherwise the
	 * current tab's cursor is scanned from its first row: tab 0 compares
	 * ContactQueries.getInitialChar of "sort_key", and tab 1 compares the first char of
	 * "spellchar". The first match's cursor position is passed to setSelection, and the cursor is
	 * moved back to where it was because the adapter reads it too. Example: initials A, B, B, C
	 * and 'B' selects position 1. No match leaves the selection as it is, and a cursor positioned
	 * before its first row is not scanned at all.
	 */
	@Override
	public void onLetterSelected(char s) {
		if (listView.getCount() > listView.getHeaderViewsCount()) {
			if (s == '#') {
				listView.setSelection(0);
			} else if (currentTab == 0 && contactsAdapter != null) {
				Cursor c = contactsAdapter.getCursor();
				int cur = c.getPosition();
				int columnIndex = c.getColumnIndex("sort_key");
				if (cur >= 0) {
					if (c.moveToFirst()) {
						do {
							if (ContactQueries.getInitialChar(c, columnIndex) == s) {
								int found = c.getPosition();
								listView.setSelection(found);
								break;
							}
						} while (c.moveToNext());
					}
					c.moveToPosition(cur);
				}
			} else if (currentTab == 1 && spellAdapter != null) {
				Cursor c = spellAdapter.getCursor();
				int cur = c.getPosition();
				int columnIndex = c
						.getColumnIndex("spellchar");
				if (cur >= 0) {
					if (c.moveToFirst()) {
						do {
							String ch = c.getString(columnIndex);
							if (ch.charAt(0) == s) {
								int found = c.getPosition();
								listView.setSelection(found);
								break;
							}
						} while (c.moveToNext());
					}
					c.moveToPosition(cur);
				}
			}
		}
	}

	/**
	 * A count of zero or less hides the badge; a positive count shows it with the number.
	 */
	public void showBadge(int count) {
		if (count > 0) {
			countBadge.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(count));
		} else {
			countBadge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A single phone number for the contact id opens the call menu anchored on v. Zero or several
	 * numbers open the detail screen with type 0, and a null list does nothing.
	 */
	@Override
	public void onDialAction(View v, int id, String name, String key) {
		List<String> numbers = ContactQueries.getNumbersByContactId(this, id);
		if (numbers != null) {
			if (numbers.size() == 1) {
				String number = numbers.get(0);
				callManager.showCallMenu(number, v);
			} else {
				Intent intent = new Intent(this, ContactDetailActivity.class);
				intent.putExtra("cloudconstant_name", name);
				intent.putExtra("cloudconstant_key", key);
				intent.putExtra("cloudconstant_id", id);
				intent.putExtra("contact_detail_type", 0);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Starts the message fetch with the current username and handler, then the contact count
	 * updater.
	 */
	public void refreshFromServer() {
		FetchSystemMessagesTask task = new FetchSystemMessagesTask(this, username,
				handler);
		task.execute();
		syncContacts();
	}

	/**
	 * Looks contacts up by lookup key through the contacts-package ContactQueries, not the network
	 * one. Exactly one match opens the call menu with that contact's phone; zero or several open
	 * the detail screen with type 1.
	 */
	@Override
	public void onMessageAction(View v, int id, String name, String key) {
		List<ContactInfo> contacts = hk.pridefen.taldazo.contacts.ContactQueries.getContactsByLookupKey(this, key);
		if (contacts != null) {
			if (contacts.size() == 1) {
				ContactInfo contact = contacts.get(0);
				String number = contact.getPhone();
				callManager.showCallMenu(number, v);
			} else {
				Intent intent = new Intent(this, ContactDetailActivity.class);
				intent.putExtra("cloudconstant_name", name);
				intent.putExtra("cloudconstant_key", key);
				intent.putExtra("cloudconstant_id", id);
				intent.putExtra("contact_detail_type", 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * With no network it shows a toast, sends message 1 to the handler at once and returns.
	 * Otherwise it turns off MainActivity's contact sync when that activity exists and sends
	 * message 1 after 5000 ms.
	 */
	@Override
	public void onPullDownStart() {
		if (!MessageHelper.isNetworkAvailable((Context) this)) {
			Toast.makeText(this, getString(R.string.msg_no_internet_connection), Toast.LENGTH_LONG).show();
			handler.sendEmptyMessage(1);
			return;
		}
		if (MainActivity.isInstantiated()) {
			MainActivity.getInstance().setContactSync(false);
		}
		handler.sendEmptyMessageDelayed(1, 5000);// 5s
	}

	@Override
	public void onPullDownEnd() {

	}

	protected void openMessages() {
		startActivity(new Intent(this, MessageActivity.class));
	}

	/**
	 * The order matters: contactManager must exist before initViews (switchTab uses it),
	 * preferences before the CallDialer, and the views before initAdapters. username is read with
	 * "" as the default after the adapters are created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		instance = this;
		EventDispatcher.getInstance().addListener(this);
		contactManager = ContactListStrategy.createContactListStrategy();
		this.contactSource = new AppSettings(this);
		initViews();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.callManager = new CallDialer(this, preferences, contactSource,
				null);
		initAdapters();
		username = preferences.getString("pref_username_key", "");
		ContactLoadTask task = new ContactLoadTask(this);
		task.execute();
	}

	/**
	 * Unregisters from the event dispatcher, detaches the adapter and closes both adapters'
	 * cursors. A failure closing one is only printed, so the other is still closed and
	 * super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		Cursor c = null;
		EventDispatcher.getInstance().removeListener(this);
		listView.setAdapter(null);
		if (contactsAdapter != null) {
			c = contactsAdapter.getCursor();
			if (c != null) {
				try {
					c.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		if (spellAdapter != null) {
			c = spellAdapter.getCursor();
			if (c != null) {
				try {
					c.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Cursor rows with "display_name" open the detail screen with type 0, using "lookup" and
	 * "_id". Rows with "username" open it with type 1, using "lookupkey" and "CONTACTID", where
	 * the id is 0 when that column is null. The search input is cleared after any cursor row.
	 * Non-cursor items, such as the header, are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!busy) {
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof Cursor) {
				Cursor cursor = (Cursor) obj;
				int nameCol = cursor
						.getColumnIndex("display_name");
				int usernameCol = cursor
						.getColumnIndex("username");
				if (nameCol >= 0) {
					String name;
					String key = cursor.getString(cursor
							.getColumnIndex("lookup"));
					int columnIndex = cursor
							.getColumnIndex("_id");
					name = cursor.getString(nameCol);
					int rowId = cursor.getInt(columnIndex);
					Intent intent = new Intent(this, ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", name);
					intent.putExtra("cloudconstant_key", key);
					intent.putExtra("cloudconstant_id", rowId);
					intent.putExtra("contact_detail_type", 0);
					startActivity(intent);
				} else if (usernameCol >= 0) {
					String key = cursor.getString(cursor
							.getColumnIndex("lookupkey"));
					int columnIndex = cursor
							.getColumnIndex("CONTACTID");
					int rowId = 0;
					if (!cursor.isNull(columnIndex)) {
						rowId = cursor.getInt(columnIndex);
					}
					String username = cursor.getString(usernameCol);
					Intent intent = new Intent(this, ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", username);
					intent.putExtra("cloudconstant_key", key);
					intent.putExtra("cloudconstant_id", rowId);
					intent.putExtra("contact_detail_type", 1);
					startActivity(intent);
				}
				searchView.clearInput();

			}
		}
	}

	/**
	 * Only rows with "display_name" get the delete dialog, and those return true to consume the
	 * long click. The listener receives the column index nameCol, not the name, together with the
	 * "_id" value. Any exception is printed and false is returned.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			if (!busy) {
				Object obj = parent.getItemAtPosition(position);
				if (obj instanceof Cursor) {
					final Cursor cursor = (Cursor) obj;
					int nameCol = cursor
							.getColumnIndex("display_name");
					if (nameCol >= 0) {
						String name;
						name = cursor.getString(nameCol);
						final int cid = cursor
								.getInt(cursor
										.getColumnIndex("_id"));
						new AlertDialog.Builder(this)
								.setTitle(R.string.dialog_delete_title)
								.setMessage(
										getResources().getString(
												R.string.dialog_delete_message,
												name))
								.setPositiveButton(
										R.string.ok,
										new ContactDeleteClickListener(this,
												nameCol, cid))
								.setNeutralButton(R.string.cancel, null)
								.create().show();
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the search key scrolls to the top and opens the search input
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			listView.setSelection(0);
			searchView.requestInputFocus();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * do/while(false) acts as a block that can be left early with break: the refresh is skipped
	 * when an earlier sync exists that DateUtils.isExpired(lastSync, 30) does not report as
	 * expired. lastSyncTime is set before refreshing, and an empty username skips the check
	 * entirely.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (!TextUtils.isEmpty(username)) {
			do {
				final Date lastSync = lastSyncTime.get();
				if (lastSync != null
						&& !DateUtils.isExpired(lastSync, 30)) {
					break;
				}
				lastSyncTime.set(new Date());
				refreshFromServer();
			} while (false);
		}
		// Runs on every start, whether or not a server refresh happened.
		syncContacts();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
