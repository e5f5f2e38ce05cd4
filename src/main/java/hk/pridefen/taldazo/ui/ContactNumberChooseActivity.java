/*
 * Lets the user pick phone numbers from a contact list that has a search header. Depending on
 * whether a group name came in the starting intent, it either returns the numbers to the caller or
 * turns them into a new group. onCreate reads the extras, finds the views, then calls setupList,
 * which starts the contact loader with no filter and hands the list, letter index and adapter to
 * the contact strategy. Each change to the search text restarts loader 0 with that text. When a
 * group is saved, this activity is passed as the ConferenceMemberListener, and onGroupCreated
 * moves on to GroupMemberActivity.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.FragmentActivityBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.ContactPickerAdapter;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.ConferenceGroupOperationUtils;
import hk.pridefen.taldazo.conference.ConferenceMemberListener;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.contacts.ContactListStrategy;
import hk.pridefen.taldazo.view.ContactSearchView;
import hk.pridefen.taldazo.view.LetterListView;
import hk.pridefen.taldazo.view.SearchTextListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Contacts page.
 * 
 */
public class ContactNumberChooseActivity extends FragmentActivityBase implements
		ConferenceMemberListener {

	protected ListView listView;
	private LinearLayout backButtonLayout;
	private LinearLayout cancelButtonLayout;
	private LinearLayout confirmButtonLayout;
	private TextView titleText;
	private LetterListView letterListView;

	private ContactSearchView searchView;
	/**
	 * Set only through setSearchMode, which also switches the title text to match.
	 */
	boolean searchMode = false;
	protected ContactPickerAdapter adapter = null;

	/**
	 * Read from the "cloudconstant_count" extra, and 0 when that extra is absent.
	 */
	private int memberCount;
	/**
	 * Null when the "groupname" extra is absent; returnSelection uses that to choose between
	 * returning a result and building a group.
	 */
	private String groupName;
	private SharedPreferences prefs;

	/**
	 * Created in onCreate before setupList runs, because setupList calls attach on it.
	 */
	ContactListStrategy contactManager = null;

	/**
	 * Built when the object is constructed, so initViews and setupList can wire them up at once.
	 */
	private SearchTextListener searchListener = new NumberSelectListener(this);
	private View.OnClickListener clickListener = new ChooseClickListener(this);
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactLoaderCallbacks(
			this);

	/**
	 * Force search.
	 */
	void startSearch(String searchTerm) {
		// A null Bundle makes the loader run unfiltered. For example, "ab" gives
		// {"cloudconstant_key": "ab"}, while "" or null gives null.
		Bundle args = null;
		if (!TextUtils.isEmpty(searchTerm)) {
			args = new Bundle();
			args.putString("cloudconstant_key", searchTerm);
		}
		// restartLoader drops the previous loader 0 and its results, so only the latest search
		// term is ever shown.
		getSupportLoaderManager().restartLoader(0, args, loaderCallbacks);
	}

	void openGroupMembers(ArrayList<GroupMember> members) {
		// The group gets a fresh random UUID as its id and type "public". Its founder is the
		// stored username, or "" if none is saved; this activity is also the listener for the
		// save.
		GroupInfo info = new GroupInfo();
		info.setGroupId(UUID.randomUUID().toString());
		info.setName(groupName);
		info.setGroupType("public");
		info.setGroupFounder(prefs.getString("pref_username_key", ""));
		new ConferenceGroupOperationUtils(this, prefs, this).saveGroup(info, members);
	}

	/**
	 * Set search mode.
	 */
	void setSearchMode(boolean mode) {
		searchMode = mode;
		if (mode) {
			titleText.setText(getResources().getString(
					R.string.contact_title_search_mode));
		} else {
			titleText.setText(getResources().getString(
					R.string.contact_title_text));
		}
	}

	/**
	 * Initialize the list.
	 */
	private void setupList() {
		// The adapter starts without a cursor; startSearch(null) then asks for the unfiltered
		// contacts. The strategy is attached last, so it receives this same adapter.
		adapter = new ContactPickerAdapter(this, null);
		listView.setAdapter(adapter);
		startSearch(null);
		contactManager.attach(this, listView, letterListView, adapter);
	}

	final void onSearchChanged() {
		// Empty search text clears the filter and brings back the full list.
		startSearch(searchView.getSearchText());
	}

	/**
	 * Find views.
	 */
	protected void initViews() {
		// Must run before setupList, which uses listView and letterListView.
		backButtonLayout = (LinearLayout) findViewById(R.id.back_button);
		backButtonLayout.setOnClickListener(clickListener);
		cancelButtonLayout = (LinearLayout) findViewById(R.id.cancel_button);
		cancelButtonLayout.setOnClickListener(clickListener);
		confirmButtonLayout = (LinearLayout) findViewById(R.id.confirm_button);
		confirmButtonLayout.setOnClickListener(clickListener);

		listView = (ListView) findViewById(R.id.list);
		// 0 is a fully transparent cache colour hint, so the list's own background shows while it
		// scrolls.
		listView.setCacheColorHint(0);

		searchView = new ContactSearchView(this);
		searchView.setSearchTextListener(searchListener);
		// The header is added before setupList sets the adapter, which older ListView versions
		// require.
		listView.addHeaderView(searchView);

		titleText = (TextView) findViewById(R.id.contact_title_text);
		titleText.setText(getResources().getString(R.string.contact_title_text));

		letterListView = (LetterListView) findViewById(R.id.contact_letter_view);
		setSearchMode(false);
	}

	@Override
	public void onGroupCreated(String creator, String users, String groupType) {
		// The creator goes in "cloudconstant_id" and the users in "cloudconstant_name". finish()
		// keeps the picker out of the back stack.
		Intent intent = new Intent(this, GroupMemberActivity.class);
		intent.putExtra("cloudconstant_id", creator);
		intent.putExtra("cloudconstant_name", users);
		intent.putExtra("grouptype", groupType);
		startActivity(intent);
		finish();
	}

	protected void returnSelection(Map<String, String> entries) {
		// Only the map's keys are used as numbers, in the map's iteration order. An empty map
		// still returns an empty array.
		String[] numbers = entries.keySet().toArray(new String[0]);
		if (groupName != null) {
			new GroupMemberLoadTask(this, numbers).execute();
		} else {
			Intent intent = new Intent();
			intent.putExtra("contact_choose", numbers);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_choose_main);

		Intent intent = getIntent();
		memberCount = intent.getIntExtra("cloudconstant_count", 0);
		groupName = intent.getStringExtra("groupname");
		contactManager = ContactListStrategy.createDataStrategy();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		setupList();
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before its cursor is closed. Any Throwable from close is caught,
		// so super.onDestroy still runs.
		listView.setAdapter(null);
		if (adapter != null) {
			Cursor c = adapter.getCursor();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes without setting a result, so the caller receives RESULT_CANCELED.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
