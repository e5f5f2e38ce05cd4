/*
 * Lets the user pick people for a call, chat or group: contacts from a letter-indexed contact list
 * or a plain number list, or a typed number. selectedMembers, keyed by number and seeded with the
 * current user, is handed to both list adapters, and each pick is also shown as a chip. The "type"
 * extra picks the starting list and what the count button does: hand the picks back
 * (addtempmember), open group creation (addgroupmember, or three or more members), or open a
 * one-to-one chat. onCreate must create contactManager and the views before initData, which builds
 * the adapters, starts loaders 0 and 1 and attaches the strategy.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.pridefen.taldazo.FragmentActivityBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.ContactSelectAdapter;
import hk.pridefen.taldazo.adapter.SelectableContactAdapter;
import hk.pridefen.taldazo.adapter.SelectionListener;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.ConferenceNotifier;
import hk.pridefen.taldazo.conference.GroupChooseActivity;
import hk.pridefen.taldazo.conference.GroupCreateDetailActivity;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.ContactListStrategy;
import hk.pridefen.taldazo.contacts.ContactQueries;
import hk.pridefen.taldazo.view.ContactSearchCallback;
import hk.pridefen.taldazo.view.ContactSearchView;
import hk.pridefen.taldazo.view.LetterListView;
import hk.pridefen.taldazo.view.LetterSelectedListener;
import hk.pridefen.taldazo.view.SearchTextListener;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.taldazo.common.util.MessageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaldazoNumberChooseActivity extends FragmentActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener, ConferenceNotifier, LetterSelectedListener {

	static final String[] contactProjectionWithSort = { "_id", "username", "phone", "lookupkey", "CONTACTID",
			"sort_key", "spellchar" };
	static final String[] contactProjection = { "_id", "username", "lookupkey", "CONTACTID", "phone", "spellchar" };
	private LinearLayout headerLayout;
	private LinearLayout contactsTabLayout;
	private LinearLayout groupsTabLayout;
	private LinearLayout backLayout;
	private TextView hintText;
	private RelativeLayout topLayout;
	private LinearLayout noResultLayout;
	protected ListView listView;
	private ContactSearchView searchView;
	private LetterListView letterListView;
	protected SelectableContactAdapter contactAdapter = null;
	protected ContactSelectAdapter numberAdapter = null;
	ContactListStrategy contactManager = null;
	/**
	 * True while the number list (mode 0) is showing; toggleListMode switches to the other list
	 * based on it and then flips it.
	 */
	boolean sortByLetter = false;
	// 1: contact list, 0: simple number list
	protected int listMode = 1;
	TextView countText;
	LinearLayout chipContainer;
	/**
	 * Insertion-ordered, so the current user, put first by initData, stays at index 0 of values();
	 * the count button relies on this to take the single other member at index 1, and the chip
	 * count subtracts one for the user.
	 */
	final Map<String, GroupMember> selectedMembers = new LinkedHashMap<String, GroupMember>();
	private ImageView addButton;
	private EditText numberInput;
	private SharedPreferences preferences;
	private String currentUsername;
	private List<String> existingNumbers;
	private String chooseType;
	/**
	 * Numbers already in the group; null except in the addgroupmember and addtempmember modes,
	 * where a typed number found here is refused.
	 */
	private List<String> originalMembers = null;
	private SearchTextListener searchQueryListener = new NumberChooseSearchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taldazo_number_choose);

		contactManager = ContactListStrategy.createContactListStrategy();

		initViews();
		initData();

	}

	/**
	 * An empty or null filter passes a null bundle, so both loaders reload unfiltered; otherwise
	 * the text travels under "cloudconstant_key". Restarting both keeps the contact list and the
	 * number list on the same search.
	 */
	void reloadWithFilter(String nameFilter) {
		Bundle bundle = null;
		if (!TextUtils.isEmpty(nameFilter)) {
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", nameFilter);
		}
		getSupportLoaderManager().restartLoader(1, bundle, loaderCallbacks);
		getSupportLoaderManager().restartLoader(0, bundle, loaderCallbacks);
	}

	/**
	 * Declared after the methods that use them, but as field initialisers they run at
	 * construction, before onCreate calls initViews and initData.
	 */
	private ContactSearchCallback searchWatcher = new NumberChooseCallback(this);
	private LoaderCallbacks<Cursor> loaderCallbacks = new NumberChooseLoaderCallbacks(this);
	private SelectionListener adapterListener = new ContactTagListener(this);
	private View.OnClickListener itemClickListener = new ChipRemoveListener(this);

	/**
	 * Adds a chip for the given number to the top view container
	 */
	final void addMemberChip(String number, String lookupKey) {
		// Called after the member is put in selectedMembers. The label is the contact name when
		// one is found and non-empty, else the number; the tag carries lookupKey for the chip
		// click listener, and index 0 puts the newest chip first.
		TextView tv = new TextView(this);
		tv.setId(R.id.contact_chip);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		tv.setBackgroundResource(R.drawable.contact_chip);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(getResources().getColor(R.color.white));

		ContactInfo contactInfo = hk.pridefen.taldazo.network.ContactQueries.findContactByPhoneNumber(this, number);
		if (contactInfo != null) {
			String name = contactInfo.getUsername();
			if (TextUtils.isEmpty(name)) {
				tv.setText(number);
			} else {
				tv.setText(name);
			}
		} else {
			tv.setText(number);
		}

		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER);
		tv.setTag(lookupKey);
		tv.setOnClickListener(itemClickListener);
		chipContainer.addView(tv, 0);
		// The count excludes the seeded current user: with the user plus two picks the map holds 3
		// and the text shows 2.
		if (selectedMembers.size() > 0) {
			countText.setText(getString(R.string.already_selected_person_title, selectedMembers.size() - 1));
		} else {
			countText.setText(getString(R.string.chat_new_title));
		}
	}

	private void initViews() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		countText = (TextView) findViewById(R.id.selected_count_text);
		countText.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		View contentView = (View) findViewById(R.id.contact_content_split_view);
		contentView.setVisibility(View.GONE);

		headerLayout = (LinearLayout) findViewById(R.id.contact_header_layout);
		headerLayout.setBackgroundResource(R.drawable.list_section_header);
		headerLayout.setVisibility(View.VISIBLE);

		groupsTabLayout = (LinearLayout) findViewById(R.id.groups_tab_area);
		groupsTabLayout.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.header_back_layout);
		backLayout.setOnClickListener(this);

		contactsTabLayout = (LinearLayout) findViewById(R.id.contacts_tab_area);
		contactsTabLayout.setOnClickListener(this);

		noResultLayout = (LinearLayout) findViewById(R.id.contact_no_result_layout);
		noResultLayout.setVisibility(View.GONE);

		hintText = (TextView) findViewById(R.id.contact_list_sublabel);
		hintText.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.contact_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		searchView = new ContactSearchView(this, getString(R.string.contact_search_hint_tips));
		searchView.setListeners(searchQueryListener, searchWatcher);
		RelativeLayout searchTabLayout = (RelativeLayout) searchView.findViewById(R.id.contact_search_addgrouplayout);
		searchTabLayout.setVisibility(View.VISIBLE);
		searchTabLayout.setOnClickListener(this);
		View numberChooseLayout = searchView.findViewById(R.id.number_choose_layout);
		numberChooseLayout.setBackgroundResource(R.drawable.search_layout_background);
		TextView titleText = (TextView) searchView.findViewById(R.id.number_choose_title);
		titleText.setText(getString(R.string.text_or));
		numberInput = (EditText) searchView.findViewById(R.id.number_input);
		addButton = (ImageView) searchView.findViewById(R.id.btn_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);
		// The search view becomes the list's first header row, before initData sets any adapter;
		// onLetterSelected accounts for it through getHeaderViewsCount.
		listView.addHeaderView(searchView);
		letterListView = (LetterListView) findViewById(R.id.contact_index_listview);
		letterListView.setBackgroundResource(R.drawable.list_section_header);
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setFastScrollEnabled(false);
		chipContainer = (LinearLayout) topLayout.findViewById(R.id.chip_container);
	}

	/**
	 * Both tabs call this, so any tab tap switches to the other list. Clearing the adapter first
	 * detaches the old one; attachAt then gets the new adapter and its mode number, and listMode
	 * follows so that onLetterSelected scans the right data.
	 */
	private void toggleListMode() {
		if (sortByLetter) {
			contactsTabLayout.setBackgroundResource(R.drawable.tab_contact_selected);
			groupsTabLayout.setBackgroundResource(R.drawable.tab_group_unselected);

			listView.setAdapter(null);
			listView.setAdapter(contactAdapter);
			contactManager.attachAt(this, listView, letterListView, contactAdapter, 1);
			listMode = 1;

			contactAdapter.notifyDataSetChanged();
		} else {
			contactAdapter.notifyDataSetChanged();
			contactsTabLayout.setBackgroundResource(R.drawable.tab_contact_unselected);
			groupsTabLayout.setBackgroundResource(R.drawable.tab_group_selected);
			listView.setAdapter(null);
			listView.setAdapter(numberAdapter);
			contactManager.attachAt(this, listView, letterListView, numberAdapter, 0);
			listMode = 0;
			numberAdapter.notifyDataSetChanged();
		}
		sortByLetter = !sortByLetter;
	}

	/**
	 * Does nothing when the list holds only header rows. '#' jumps to the top. In contact mode the
	 * cursor is scanned for the first row whose spellchar starts with the letter, that cursor
	 * index is selected, and the cursor is put back where it was. Number mode has no letter jump.
	 */
	@Override
	public void onLetterSelected(char firstLetter) {
		if (listView.getCount() <= listView.getHeaderViewsCount())
			return;
		if (firstLetter == '#') {
			listView.setSelection(0);
		} else if (listMode == 1 && contactAdapter != null) {
			Cursor cursor = contactAdapter.getCursor();
			int pos = cursor.getPosition();
			int colIndex = cursor.getColumnIndex("spellchar");
			if (pos >= 0) {
				if (cursor.moveToFirst()) {
					do {
						String firstSpelling = cursor.getString(colIndex);
						char firstSpellingChar = firstSpelling.charAt(0);
						if (firstSpellingChar == firstLetter) {
							int idx = cursor.getPosition();
							listView.setSelection(idx);
							break;
						}
					} while (cursor.moveToNext());
				}
				// Restoring the position matters because this cursor is the one contactAdapter
				// reads its rows from.
				cursor.moveToPosition(pos);
			}
		} else if (listMode == 0 && numberAdapter != null) {
		}
	}

	/**
	 * Reads the current username from preferences (empty when unset) and seeds selectedMembers
	 * with it, named from the matching contact when there is one. In the two add-member modes, the
	 * group entry is hidden and the existing members' numbers are passed to both adapters. The
	 * loaders start unfiltered. "call" and "addgroupmember" start on the number list with
	 * sortByLetter true; any other type starts on the contact list.
	 */
	private void initData() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		currentUsername = this.preferences.getString("pref_username_key", "");
		chooseType = getIntent().getStringExtra("type");
		existingNumbers = ContactQueries.getUsernames(this);
		GroupMember member = new GroupMember();
		member.setMemberNumber(currentUsername);
		ContactInfo contactInfo = hk.pridefen.taldazo.network.ContactQueries.findContactByPhoneNumber(this, currentUsername);
		String name = currentUsername;
		if (contactInfo != null) {
			name = contactInfo.getUsername();
			member.setContactId((long) contactInfo.getContactId());
			if (TextUtils.isEmpty(name)) {
				name = currentUsername;
			}
		}
		member.setMemberName(name);
		member.setTaldazoUser(1);
		selectedMembers.put(currentUsername, member);
		if ("addgroupmember".equals(chooseType) || "addtempmember".equals(chooseType)) {
			searchView.findViewById(R.id.contact_search_addgrouplayout).setVisibility(View.GONE);
			// The "originalmemberlist" extra must be present in these modes; the loop reads it
			// without a null check.
			List<GroupMember> members = getIntent().getParcelableArrayListExtra("originalmemberlist");
			originalMembers = new ArrayList<String>();
			for (GroupMember groupMember : members) {
				originalMembers.add(groupMember.getMemberNumber());
			}
			contactAdapter = new SelectableContactAdapter(this, null, false, currentUsername, selectedMembers, originalMembers);
			numberAdapter = new ContactSelectAdapter(this, null, existingNumbers, currentUsername, selectedMembers,
					originalMembers);
		} else {
			contactAdapter = new SelectableContactAdapter(this, null, false, currentUsername, selectedMembers);
			numberAdapter = new ContactSelectAdapter(this, null, existingNumbers, currentUsername, selectedMembers);
		}
		contactAdapter.setSelectionListener(adapterListener);
		numberAdapter.setSelectionListener(adapterListener);
		getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
		if ("call".equals(chooseType) || "addgroupmember".equals(chooseType)) {
			sortByLetter = true;
			contactsTabLayout.setBackgroundResource(R.drawable.tab_contact_unselected);
			groupsTabLayout.setBackgroundResource(R.drawable.tab_group_selected);
			contactManager.attachAt(this, listView, letterListView, numberAdapter, 0);
			listView.setAdapter(numberAdapter);
		} else {
			contactManager.attachAt(this, listView, letterListView, contactAdapter, 1);
			listView.setAdapter(contactAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the group-creation screen started by the count button; its
		// data is passed back with result code 1 and this screen closes, whatever that screen's
		// result code was.
		if (requestCode == 1) {
			setResult(1, data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_layout:
			finish();
			break;
		case R.id.contacts_tab_area:
			toggleListMode();
			break;
		case R.id.groups_tab_area:
			toggleListMode();
			break;
		case R.id.selected_count_text:
			int count = selectedMembers.size();
			// count includes the seeded current user. addtempmember returns every pick except the
			// user in this activity's own intent under "groupmenberlist", even when there are
			// none.
			if (count > 0 && "addtempmember".equals(chooseType)) {
				List<GroupMember> dataList = new ArrayList<GroupMember>();
				for (GroupMember member : selectedMembers.values()) {
					if (!currentUsername.equals(member.getMemberNumber())) {
						dataList.add(member);
					}
				}
				getIntent().putParcelableArrayListExtra("groupmenberlist", (ArrayList<GroupMember>) dataList);
				setResult(1, getIntent());
				finish();
			} else if (count > 0 && "addgroupmember".equals(chooseType)) {
				List<GroupMember> dataList = new ArrayList<GroupMember>();
				for (GroupMember member : selectedMembers.values()) {
					if (!currentUsername.equals(member.getMemberNumber())) {
						dataList.add(member);
					}
				}
				if (dataList.size() < 1) {
					Toast.makeText(this, R.string.group_create_number_less_than_three_hint, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, GroupCreateDetailActivity.class);
					intent.putExtra("intent_purpose", "addgroupmember");
					intent.putParcelableArrayListExtra("groupmenberlist", (ArrayList<GroupMember>) dataList);
					startActivityForResult(intent, 1);
				}
			} else if (count < 2) {
				MessageHelper.showToast(this, R.string.group_create_number_less_than_three_hint);
			} else {
				List<GroupMember> dataList = new ArrayList<GroupMember>(count);
				dataList.addAll(selectedMembers.values());
				Intent intent = null;
				if (count == 2) {
					GroupMember numberGroupMember = dataList.get(1);
					String number = numberGroupMember.getMemberName();
					// A null or empty existingNumbers skips the check; otherwise the second
					// member's name must be in it, or a toast shows and the screen stays open.
					if (existingNumbers != null && existingNumbers.size() > 0) {
						if (!existingNumbers.contains(number)) {
							Toast.makeText(this, R.string.contact_is_not_taldazo_user, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					intent = new Intent(this, ChatActivity.class);
					intent.putExtra("cloudconstant_id", numberGroupMember.getMemberNumber());
					intent.putExtra("cloudconstant_name", numberGroupMember.getMemberName());
					intent.putExtra("group_chat", false);
					intent.putExtra("cloudconstant_number", numberGroupMember.getMemberNumber());

				} else {
					intent = new Intent(this, GroupCreateDetailActivity.class);
					intent.putParcelableArrayListExtra("groupmenberlist", (ArrayList<GroupMember>) dataList);
				}
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_add:
			// Checks in order that the number is non-empty, digits only, not already selected and
			// not an existing member. Only then is the field cleared and the number added, with
			// itself as name and chip tag, and both adapters are refreshed so their rows reflect
			// the new selection.
			String number = numberInput.getText().toString();
			if (TextUtils.isEmpty(number)) {
				MessageHelper.showToast(this, R.string.chat_redirect_wrong_number_hint);
			} else if (!TextUtils.isDigitsOnly(number)) {
				MessageHelper.showToast(this, R.string.chat_incorrect_phone_format_hint);
			} else if (selectedMembers.containsKey(number)) {
				MessageHelper.showToast(this, R.string.contact_number_has_added_title);
			} else if (originalMembers != null && originalMembers.contains(number)) {
				MessageHelper.showToast(this, R.string.contact_number_has_added_title);
			} else {
				numberInput.setText("");
				GroupMember member = new GroupMember();
				member.setMemberName(number);
				member.setMemberNumber(number);
				selectedMembers.put(number, member);
				addMemberChip(number, number);
				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();
				}
				if (numberAdapter != null) {
					numberAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.contact_search_addgrouplayout:
			startActivity(new Intent(this, GroupChooseActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The list strategy is released before the base class tears down.
		contactManager.release();
		super.onDestroy();
	}

}
