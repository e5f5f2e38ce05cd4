/*
 * Shows a group's members in a grid, lets the user tick who joins a conference call, and from that
 * choice opens the call, chat, SMS, share and scheduling screens. setupGrid puts the user's own
 * entry at index 0 before MemberLoadTask loads the rest. Selection counts, the call and the
 * contact-based menus all force-include or skip that entry. More members come from picker results
 * in onActivityResult through addMembers, or through addMembersSilently, and both cap the list at
 * 100 entries. groupInfo supplies the conference permission and the per-call limit that
 * updateCountText and the call button check against.
 */
package hk.pridefen.taldazo.conference;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.util.TextEncoder;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.MemberListAdapter;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.core.ConferenceManager;
import hk.pridefen.taldazo.conference.core.ConferenceService;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.task.FetchShareTextTask;
import hk.pridefen.taldazo.task.JoinGroupTask;
import hk.pridefen.taldazo.network.AdOpener;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.ShareUtil;
import hk.pridefen.taldazo.xmpp.ChatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupMemberActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * The adapter, the selection methods and refreshCount all read this one list; index 0 is the
	 * user's own entry, added by setupGrid.
	 */
	final List<GroupMember> members = new ArrayList<GroupMember>();
	/**
	 * Set only when an add method actually appends at least one member.
	 */
	private boolean dataChanged = false;
	String userName;
	String groupId;
	MemberListAdapter adapter;
	private SharedPreferences prefs;
	private Settings dbHelper;
	private GridView memberGrid;
	private LinearLayout callLayout;
	private TextView countText;
	private TextView tipView;

	/**
	 * Account data from UserSession: isConfEnabled and getConfMemberCount gate every conference
	 * action and set the largest allowed call size.
	 */
	private AccountInfo groupInfo;
	private String groupName;
	/**
	 * Holds the most recently created instance, returned by getInstance.
	 */
	private static GroupMemberActivity instance;
	/**
	 * Null-checked before every use here: it feeds the founder check before a call and the group
	 * type passed to scheduling.
	 */
	GroupInfo group;

	private ImageButton menuButton;
	private Button detailButton;
	LinearLayout menuLayout;
	/**
	 * Time of the last accepted tap on the call button, used to drop repeated taps.
	 */
	private Date lastClickTime;

	public static GroupMemberActivity getInstance() {
		return instance;
	}

	/**
	 * Renders the title as HTML: group name, "(", the count, then conference_count formatted with
	 * a number. When count exceeds the account limit, the count is shown in red with the limit
	 * formatted in. For example, a limit of 8 with count 9 shows a red 9. Otherwise the string is
	 * formatted with the current list size.
	 */
	private void updateCountText(int count) {
		String countTip = getResources().getString(R.string.conference_count);
		// more members selected than allowed
		if (count > groupInfo.getConfMemberCount()) {
			tipView.setVisibility(View.GONE);
			String right = String.format(countTip,
					groupInfo.getConfMemberCount());
			countText
					.setText(Html.fromHtml(groupName.toString()
							+ "(<font color=red>" + count + "</font>"
							+ right));
		} else {
			tipView.setVisibility(View.GONE);
			String right = String.format(countTip, members.size());
			countText.setText(Html.fromHtml(groupName.toString()
					+ "(<font colour=white>" + count + "</font>" + right));
		}
	}

	/**
	 * Adds picked members with their boxes ticked, but only if the account may hold conferences;
	 * otherwise the user sees a no-permission toast.
	 */
	private void addMembers(List<GroupMember> list) {
		if (groupInfo.isConfEnabled() && groupInfo.getConfMemberCount() > 0) {
			// The cap counts the user's own entry, so at most 99 others fit.
			if (members.size() < 100) {
				boolean changed = false;
				for (GroupMember m : list) {
					// contains relies on GroupMember equality, so members already listed are
					// skipped rather than duplicated.
					if (!members.contains(m)) {
						m.setChecked(true);
						members.add(m);
						changed = true;
						// Stops partway through the list: with 98 entries and 5 new members, only
						// the first 2 are added.
						if (members.size() >= 100) {
							break;
						}
					}
				}

				if (changed) {
					dataChanged = true;
					// The adapter is null until setupGrid has run.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				refreshCount();
			} else {
				MessageHelper.showToast(this, R.string.conference_member_save_override);
			}
		} else {
			MessageHelper.showToast(this, R.string.conference_noright);
		}
	}

	/**
	 * Same appending as addMembers, but with no permission check and no toasts. It keeps scanning
	 * the whole list, adding only while below 100. It calls the adapter without a null check, so
	 * setupGrid must already have run.
	 */
	final void addMembersSilently(List<GroupMember> list) {
		boolean changed = false;
		for (GroupMember member : list) {
			if (!members.contains(member)) {
				if (members.size() < 100) {
					member.setChecked(true);
					members.add(member);
					changed = true;
				}
			}
		}
		if (changed) {
			dataChanged = true;
			adapter.notifyDataSetChanged();
			refreshCount();
		}
	}

	/**
	 * Must run before setupGrid, which uses memberGrid and countText assigned here.
	 */
	private void bindViews() {
		// back button
		Button back = (Button) findViewById(R.id.tabhost_button_back);
		back.setOnClickListener(this);
		// gridview item
		memberGrid = (GridView) findViewById(R.id.members_gridview);
		memberGrid.setOnLongClickListener(this);
		memberGrid.setOnTouchListener(new TouchHideListener(this));

		tipView = (TextView) findViewById(R.id.count_errortip);
		countText = (TextView) findViewById(R.id.group_call_count);

		// detail button
		detailButton = (Button) findViewById(R.id.title_button_right);
		detailButton.setOnClickListener(this);
		// sub item in menu list
		((TextView) findViewById(R.id.menu_weixin)).setOnClickListener(this);
		((TextView) findViewById(R.id.menu_order)).setOnClickListener(this);
		((TextView) findViewById(R.id.menu_sms)).setOnClickListener(this);
		// group chat
		((TextView) findViewById(R.id.menu_chat)).setOnClickListener(this);
		// menu button.
		menuButton = (ImageButton) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);

		menuLayout = (LinearLayout) findViewById(R.id.group_menu_layout);
		menuLayout.setVisibility(View.GONE);

		callLayout = (LinearLayout) findViewById(R.id.group_communicate_button);
		callLayout.setOnClickListener(this);

	}

	private void setupGrid() {
		// 无论什么时候都把自己加进去
		updateCountText(1);
		members.add(new GroupMember(getString(R.string.me), userName,
				1, true));
		// The adapter wraps this same list object, so later adds and clears appear after
		// notifyDataSetChanged.
		adapter = new MemberListAdapter(this, members);
		memberGrid.setAdapter(adapter);
		// Loading starts only after the own entry and the adapter exist, so the grid shows the
		// user at once.
		MemberLoadTask loadTask = new MemberLoadTask(this, groupId);
		loadTask.execute();
		memberGrid.setOnItemClickListener(this);
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Index 0 is included whatever its checked flag, so the size is 1 plus the ticked others; a
	 * size of 1 means nobody else is chosen.
	 */
	private ArrayList<GroupMember> getSelectedMembers() {
		ArrayList<GroupMember> selectedMembers = new ArrayList<GroupMember>();
		for (int i = 0; i < members.size(); i++) {
			if (i == 0 || members.get(i).isChecked()) {
				selectedMembers.add(members.get(i));
			}
		}
		return selectedMembers;
	}

	/**
	 * Returns the user's own entry plus the selected members that resolve to a local contact.
	 */
	private ArrayList<GroupMember> getContactMembers() {
		ArrayList<GroupMember> contactsMembersList = getSelectedMembers();
		ArrayList<GroupMember> contactsList = new ArrayList<GroupMember>();
		// Assumes the list is not empty, which setupGrid ensures.
		contactsList.add(members.get(0));
		for (int i = 0; i < contactsMembersList.size(); i++) {
			// skip myself
			if (i > 0) {
				GroupMember member = contactsMembersList.get(i);
				// A member whose contact id finds no contact is dropped. A kept member is renamed
				// to the contact's username, which changes the shared entry in members.
				ContactInfo info = ContactQueries.findContactById(this,
						member.getContactId());
				if (info != null) {
					contactsList.add(member);
					member.setMemberName(info.getUsername());
				}
			}
		}
		return contactsList;
	}

	/**
	 * Counts the user plus every checked entry from index 1. For example, self plus 3 of 5 others
	 * ticked gives 4.
	 */
	final void refreshCount() {
		int count = 1;
		for (int i = 1; i < members.size(); i++) {
			if (members.get(i).isChecked()) {
				count++;
			}
		}
		updateCountText(count);
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 3 returns chosen contact numbers, which MemberListLoadTask turns into
		// members.
		if (resultCode == RESULT_OK && requestCode == 3 && data != null) {
			// switch from contact
			String[] numbers = data
					.getStringArrayExtra("contact_choose");
			// Nothing is loaded once the 100-entry cap is reached.
			if (members.size() >= 100) {
				MessageHelper.showToast(this, R.string.conference_member_save_override);
				return;
			} else {
				MemberListLoadTask task = new MemberListLoadTask(this,
						numbers);
				task.execute();
			}
		} else {
			// Result codes 4, 5 and 6 are checked independently, so one result could trigger more
			// than one branch.
			if (resultCode == 4) {
				if (data != null) {
					ArrayList<GroupMember> selectedMembers = data
							.getParcelableArrayListExtra("list");
					if (selectedMembers != null && selectedMembers.size() > 0) {
						addMembers(selectedMembers);
					}
				}
			}
			// resultCode 5 closes this screen as well.
			if (resultCode == 5) {
				finish();
			}
			// resultCode 6 carries a new group name, and refreshCount redraws the title with it.
			if (resultCode == 6) {
				groupName = data.getStringExtra("NAME");
				refreshCount();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabhost_button_back:
			closeActivity();
			break;
		case R.id.group_communicate_button:
			// Ignores the tap unless DateUtils.hasElapsed reports that the window of 3 has passed
			// since the last accepted tap.
			if (lastClickTime != null
					&& !DateUtils.hasElapsed(lastClickTime, 3)) {
				return;
			}
			lastClickTime = new Date();
			// While the conference service runs, a tap stops the current conference, but only with
			// a network and a created manager.
			if (ConferenceService.isRunning()) {
				if (MessageHelper.isNetworkAvailable(this)) {
					if (ConferenceManager.isCreated()) {
						if (!ConferenceManager.getInstance().stop()) {
						}
					}
				}
			} else {
				// Without a network, AdOpener.open is called and no call starts.
				if (!MessageHelper.isNetworkAvailable(this)) {
					AdOpener.open(this);
					return;
				}
				if (groupInfo.isConfEnabled()
						&& groupInfo.getConfMemberCount() > 0) {
					ArrayList<GroupMember> selectedMembers = getSelectedMembers();
					// The count includes the user: with a limit of 8, selecting yourself alone is
					// too few and self plus 8 others (9) is too many.
					if (selectedMembers.size() <= 1) {
						// too few members
						MessageHelper.showToast(this, R.string.conference_member_request);
					} else if (selectedMembers.size() > groupInfo
							.getConfMemberCount()) {
						// too many members
						MessageHelper.showToast(this,
								R.string.conference_memberoverride);
					} else {
						// When the user founded the group and getActiveShare is not 1,
						// JoinGroupTask starts alongside the call screen.
						if (group != null) {
							if (userName.equals(group.getGroupFounder())) {
								if (group.getActiveShare() != 1) {
									new JoinGroupTask(this, userName, groupId)
											.execute();
								}
							}
						}

						Intent intent = new Intent(GroupMemberActivity.this,
								GroupCommunicateActivity.class);
						intent.putExtra("cloudconstant_data",
								selectedMembers);
						intent.putExtra("cloudconstant_name", groupName);
						intent.putExtra("cloudconstant_id", groupId);
						startActivity(intent);
					}
				} else {
					MessageHelper.showToast(this, R.string.conference_noright);
				}
			}
			break;
		// Started with request code 5, so the detail screen's results come back to
		// onActivityResult.
		case R.id.title_button_right:
			Intent i = new Intent(this, GroupDetailActivity.class);
			i.putExtra("cloudconstant_id", groupId);
			i.putExtra("cloudconstant_name", groupName);
			startActivityForResult(i, 5);
			break;
		case R.id.menu_weixin:
			menuLayout.setVisibility(View.GONE);
			ArrayList<GroupMember> shareList = getContactMembers();
			StringBuffer recvUsers = new StringBuffer("");
			// Starts at 1 to leave out the user's own number; each number is followed by ";".
			if (shareList.size() > 1) {
				for (int i2 = 1; i2 < shareList.size(); i2++) {
					recvUsers.append(shareList.get(i2).getMemberNumber()).append(
							";");
				}
			}
			String shareTextDefault = getString(R.string.taldazo_share,
					TextEncoder.encode(userName.getBytes(), 0));

			// Uses share text stored under conference_share_text_key, falling back to
			// taldazo_share formatted with the encoded user name.
			ShareUtil.showShareMenu(this, prefs.getString(getString(R.string.conference_share_text_key),
					shareTextDefault), new ShareListener(this),
					recvUsers.toString(), false);
			break;
		case R.id.menu_order:
			menuLayout.setVisibility(View.GONE);
			ArrayList<GroupMember> contacts = getContactMembers();
			// Fewer than 2 means no selected member besides the user matched a contact.
			if (contacts.size() < 2) {
				MessageHelper.showToast(this, R.string.conference_memberselect_request);
			} else {
				Intent intent = new Intent(this, GroupOrderActivity.class);
				intent.putExtra("GROUPID", groupId);
				intent.putExtra("NAME", groupName);
				if (group != null) {
					intent.putExtra("grouptyle", group.getGroupType());
				}
				intent.putExtra("phone", userName);
				intent.putParcelableArrayListExtra("list", contacts);
				startActivity(intent);
			}
			break;
		case R.id.menu_sms:
			menuLayout.setVisibility(View.GONE);
			ArrayList<GroupMember> contactsT = getContactMembers();
			StringBuffer recvUsersT = new StringBuffer("");
			if (contactsT.size() > 1) {
				for (int i1 = 1; i1 < contactsT.size(); i1++) {
					recvUsersT.append(contactsT.get(i1).getMemberNumber())
							.append(";");
				}
			}
			// Builds a URI such as "smsto:123;456;" for the default SMS app.
			Uri uri = Uri.parse("smsto:" + recvUsersT.toString());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
			break;
		// Passes the whole list, unchecked members included.
		case R.id.menu_chat:
			Intent it = new Intent(this, ChatActivity.class);
			it.putExtra("group_chat", true);
			it.putExtra("cloudconstant_number", groupId);
			it.putExtra("cloudconstant_name", groupName);
			it.putParcelableArrayListExtra("cloudconstant_data",
					(ArrayList<? extends Parcelable>) members);
			startActivity(it);
			break;
		// Toggles the menu; each opening also starts FetchShareTextTask.
		case R.id.menu_button:
			if (menuLayout.getVisibility() == View.GONE) {
				menuLayout.setVisibility(View.VISIBLE);
				FetchShareTextTask task = new FetchShareTextTask(this,
						"conference", userName);
				task.execute();
			} else {
				menuLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("cloudconstant_id");
		groupName = getIntent().getStringExtra("cloudconstant_name");
		if (groupId == null) {
			finish();
			return;
		}

		setContentView(R.layout.group_member_activity);
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		dbHelper = new AppSettings(this);
		groupInfo = UserSession.getAccount(dbHelper);
		userName = prefs.getString("pref_username_key", "");
		bindViews();
		setupGrid();
		updateCountText(1);
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	/**
	 * When true, the next onRestart clears the list and reloads it from scratch.
	 */
	boolean needRefresh = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNeedRefresh()) {
			setNeedRefresh(false);
			members.clear();
			setupGrid();
		}
	}

	List<String> selectedNames = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
		}
		return false;
	}

	boolean pending = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int pos, long id) {
		if (pos > 0) {
			GroupMember m = (GroupMember) parent.getItemAtPosition(pos);
			if (m.isChecked()) {
				m.setChecked(false);
				((CheckBox) item.findViewById(R.id.chk_selected))
						.setChecked(false);
			} else {
				int checkedMember = 1;
				for (int i1 = 1; i1 < members.size(); i1++) {
					if (members.get(i1).isChecked()) {
						checkedMember++;
					}
				}
				m.setChecked(true);
				((CheckBox) item.findViewById(R.id.chk_selected))
						.setChecked(true);
			}
			refreshCount();
		}
	}

}
