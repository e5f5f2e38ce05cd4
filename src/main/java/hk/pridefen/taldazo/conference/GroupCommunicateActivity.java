/*
 * Runs a live conference call for a group: it takes the member list from the intent, launches a
 * start task on a worker thread, and keeps each member's status in the grid in step with signals
 * from ConferenceManager. A 20-second message on timeoutHandler guards the start, and
 * onConferenceConnected or stopConference removes it. The title shows how many members are active
 * against the account's conference limit in groupLimits. Ending by button, back key, failure or
 * disconnect stops the service and finishes the screen.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.adapter.CallAction;
import hk.pridefen.taldazo.adapter.MemberActionListener;
import hk.pridefen.taldazo.adapter.MemberDialAdapter;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.conference.core.ConferenceListener;
import hk.pridefen.taldazo.conference.core.ConferenceManager;
import hk.pridefen.taldazo.conference.core.ConferenceService;
import hk.pridefen.taldazo.conference.core.SignalType;
import hk.pridefen.taldazo.conference.protocol.ErrorCode;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.ui.TaldazoNumberChooseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupCommunicateActivity extends SettingActivityBase implements
		View.OnClickListener, View.OnLongClickListener, MemberActionListener, ConferenceListener {

	String 								groupName, groupId;
	private ImageView 					addMemberButton;
	private Button 						hangupButton;
	private TextView 					titleView, warningView;
	private GridView 					memberGrid;
	MemberDialAdapter 					memberAdapter;
	private SharedPreferences 			preferences;
	/**
	 * Passed to memberAdapter when it is built; each change here is followed by
	 * notifyDataSetChanged so the grid shows it.
	 */
	final ArrayList<GroupMember> 		members = new ArrayList<GroupMember>();
	private Settings 					storage;
	private AccountInfo 				groupLimits;
	private ProgressDialog 				progressDialog = null;
	/**
	 * Holds the start timeout; it stays null when onCreate finishes early and never reaches
	 * initViews.
	 */
	private GroupCommunicateHandler 	timeoutHandler = null;
	
	/**
	 * Returns the first member with this number whatever its status, or null when none matches.
	 */
	private GroupMember findMember(String number) {
		if (members.size() > 0) {
			for (GroupMember m : members) {
				if (m.getMemberNumber().equals(number))
					return m;
			}
		}
		return null;
	}

	private void setConferenceActive(boolean active) {
		
	}

	/**
	 * Unlike findMember, this matches only members whose status is not NONE, so signals for
	 * members that were never made ready or were reset are dropped; the first match wins.
	 */
	private void updateMemberStatus(final String number, SignalType status) {
		GroupMember member = null;
		for (GroupMember m : members) {
			if (m.getMemberNumber().equals(number) && m.getStatus() != SignalType.NONE) {
				member = m;
				break;
			}
		}
		if (member != null) {
			member.setStatus(status);
			memberAdapter.notifyDataSetChanged();
			updateTitle();
		}
	}

	/**
	 * New members are refused outright when the account has conferencing off or a limit of zero or
	 * less. Otherwise each member not already in the list, by GroupMember equality, is marked
	 * checked and appended; the grid and title refresh only if at least one was added.
	 */
	private void addMembers(List<GroupMember> l) {
		if (!groupLimits.isConfEnabled() || groupLimits.getConfMemberCount() <= 0) {
			MessageHelper.showToast(this, R.string.error_over_limit);
			return;
		}
		boolean changed = false;
		for (GroupMember m : l) {
			if (!members.contains(m)) {
				m.setChecked(true);
				this.members.add(m);
				changed = true;
			}
		}
		if (changed && memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
			updateTitle();
		}
	}

	/**
	 * Counts the member at index 0 as active without checking it and starts the loop at index 1,
	 * adding each later member whose status is neither NONE nor QUIT. Example: four members where
	 * index 1 is RING, 2 is NONE and 3 is QUIT give 2.
	 */
	private int countActiveMembers() {
		int activated = 1;
		for (int i = 1; i < members.size(); ++i) {
			GroupMember member = members.get(i);
			SignalType status = member.getStatus();
			if (status != SignalType.NONE && status != SignalType.QUIT)
				activated++;
		}
		return activated;
	}

	private void initViews() {
		hangupButton = (Button) this.findViewById(R.id.conference_end);
		hangupButton.setOnClickListener(this);
		addMemberButton = (ImageView) this.findViewById(R.id.add_member);
		addMemberButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(groupName);
		
		memberGrid = (GridView) this.findViewById(R.id.member_grid);
		warningView = (TextView) this.findViewById(R.id.warning);
		memberAdapter = new MemberDialAdapter(this, members, this);
		// Created here, so startConference, which posts to it, must run after initViews.
		timeoutHandler = new GroupCommunicateHandler(this);
		memberGrid.setAdapter(memberAdapter);
	}
	
	/**
	 * Treats a start that timed out as a disconnect, which resets the members and exits.
	 */
	final void handleStartTimeout() {
		Logger.debug("ConferenceCommunicateActivity", "onStartConferenceTimeout");
		MessageHelper.showToast(this, R.string.error_connection_timeout);
		onConferenceDisconnected();
	}

	/**
	 * Every member, dialed or not, is set READY before the start task runs, which lets
	 * updateMemberStatus accept later signals for them.
	 */
	private void markAllReady() {
		for (GroupMember member : members) {
			member.setStatus(SignalType.READY);
		}
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Setting a status to NONE makes updateMemberStatus ignore further signals for that member;
	 * dialing is also turned off in the adapter.
	 */
	private void resetMembers() {
		for (GroupMember member : members) {
			if (member.getStatus() != SignalType.NONE)
				member.setStatus(SignalType.NONE);
		}
		memberAdapter.setDialEnabled(false);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * The template is formatted with the limit, while the count goes in front of it inside a font
	 * tag. Example: with a limit of 5, six active members turn the count red and show the warning;
	 * five stay white and hide it.
	 */
	private void updateTitle() {
		String template = getResources().getString(R.string.concurrent_number);
		int number = countActiveMembers();
		String text;
		if (number > groupLimits.getConfMemberCount()) {
			warningView.setVisibility(View.VISIBLE);
			text = String.format(template, groupLimits.getConfMemberCount());
			titleView.setText(Html.fromHtml(groupName + "(<font color=red>" + number + "</font>"
					+ text));
		} else {
			warningView.setVisibility(View.GONE);
			text = String.format(template, groupLimits.getConfMemberCount());
			titleView.setText(Html.fromHtml(groupName + "(<font color=white>" + number + "</font>"
					+ text));
		}
	}

	@Override
	public void onConferenceConnected(int confId, ErrorCode error) {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceConnected#confNumber=" + confId
				+ ";errorCode=" + error);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Cancels the pending start timeout message, since a reply has arrived.
		timeoutHandler.removeMessages(1);
		if (error == ErrorCode.SUCCESS) {
			setConferenceActive(true);
			memberAdapter.setDialEnabled(true);
			memberAdapter.notifyDataSetChanged();
		} else {
			resetMembers();
			setConferenceActive(false);
			// The error text is built with the member limit; an empty text falls back to a generic
			// error message.
			String message = error.describe(this,
					groupLimits.getConfMemberCount());
			if (!TextUtils.isEmpty(message))
				MessageHelper.showToast(this, message);
			else
				MessageHelper.showToast(this, R.string.error_exception);
			exitActivity();
		}

	}

	@Override
	public void onAction(CallAction action, String number) {
	// Hang-up and dial both act only when ConferenceManager has been created; otherwise just the
	// title is refreshed.
	if (action == CallAction.HANGUP) {
		if (ConferenceManager.isCreated()) {
			ConferenceManager.getInstance().removeMember(number);
		}
	} else if (action == CallAction.DIAL) {
		// Refuses a new dial once the active count has reached the limit. Example: with a limit of
		// 4, four active members block the dial and three allow it.
		if (countActiveMembers() >= groupLimits.getConfMemberCount()) {
			MessageHelper.showToast(this, R.string.error_conference_limit);
			return;
		} else {
			if (ConferenceManager.isCreated()) {
				ConferenceManager.getInstance().addMember(number);
				GroupMember member = findMember(number);
				if (member != null) {
					// Marks the member RING locally at once, before any signal confirms the call.
					member.setStatus(SignalType.RING);
					memberAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	updateTitle();
	}

	@Override
	public void onSignal(String number, SignalType status) {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceMemberStatusChanged#number="
				+ number + ";status=" + status);
		if (!TextUtils.isEmpty(number)) {
			// A leading 995 is stripped from the number before the member lookup.
			number = number.startsWith("995") ? number.substring(3) : number;
			updateMemberStatus(number, status);
		}
	}

	protected void startConference(ArrayList<GroupMember> members) {
		// Only one conference service may run at a time; a running one blocks this start with a
		// toast.
		if (ConferenceService.isRunning())
			MessageHelper.showToast(this, R.string.error_another_conference_session);
		else {
			// The dialog is built once and reused; it cannot be cancelled, so it stays until a
			// connect reply, a failure or a disconnect dismisses it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.connecting));
			}
			progressDialog.show();
			// Arms the 20000 ms start timeout as message 1 before the worker thread begins.
			timeoutHandler.sendEmptyMessageDelayed(1, 20000L);
			markAllReady();
			new Thread(new GroupStartServiceRunnable(this, members)).start();
		}
	}

	@Override
	public void onMembersUpdated(List<GroupMember> members) {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceStartConnect#");
		setConferenceActive(true);
	}

	protected void stopConference() {
		// The null check covers onDestroy after an early finish in onCreate, when initViews never
		// ran.
		if (timeoutHandler != null)
			timeoutHandler.removeMessages(1);
		if (ConferenceService.isRunning())
			this.stopService(new Intent(this, ConferenceService.class));
	}

	@Override
	public void onConferenceStateChanged(int confNumber, ErrorCode errorCode) {
		if (errorCode != ErrorCode.SUCCESS) {
			String message = errorCode.describe(this,
					groupLimits.getConfMemberCount());
			if (!TextUtils.isEmpty(message))
				MessageHelper.showToast(this, message);
			else
				MessageHelper.showToast(this, R.string.error_exception);
		}
	}

	protected void exitActivity() {
		stopConference();
		finish();
	}

	@Override
	public void onConnectFailed() {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceConnectFailed#");
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		MessageHelper.showToast(this, R.string.conference_connectsever_failed);
		setConferenceActive(false);
		resetMembers();
		exitActivity();
	}

	@Override
	public void onConferenceReady() {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceConnected#");
	}

	@Override
	public void onConferenceDisconnected() {
		Logger.debug("ConferenceCommunicateActivity", "onConferenceDisconnected#");
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		setConferenceActive(false);
		resetMembers();
		exitActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_communicate);
		ArrayList<GroupMember> gmlist = getIntent()
				.getParcelableArrayListExtra("cloudconstant_data");
		groupName = getIntent().getStringExtra("cloudconstant_name");
		groupId = getIntent().getStringExtra("cloudconstant_id");
		// A conference needs at least two members; a missing list finishes silently, while a
		// single member shows a toast first.
		if (gmlist == null) {
			this.finish();
		} else if (gmlist.size() <= 1) {
			MessageHelper.showToast(this, R.string.error_choose_single_member);
			this.finish();
		} else {
			ConferenceManager.addListener(this);
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			storage = new AppSettings(this);
			// groupLimits must be loaded before updateTitle and addMembers read the limit.
			groupLimits = UserSession.getAccount(storage);
			members.addAll(gmlist);
			initViews();
			startConference(members);
			updateTitle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listener removal and stopConference run on every destroy, including after an early
		// finish in onCreate.
		new Thread(new GroupCreateRunnable(this)).start();
		ConferenceManager.removeListener(this);
		stopConference();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends a running conference: online with a created manager it asks the manager to
		// stop and cleans up locally only if stop returns false; otherwise it cleans up locally at
		// once. The screen finishes either way, and the key still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && ConferenceService.isRunning()) {
			if (MessageHelper.isNetworkAvailable(this)
					&& ConferenceManager.isCreated()) {
				if (!ConferenceManager.getInstance().stop()) {
					resetMembers();
					stopConference();
					setConferenceActive(false);
				}
			} else {
				Logger.debug("ConferenceCommunicateActivity",
						"cc="
								+ MessageHelper
										.isNetworkAvailable(GroupCommunicateActivity.this)
								+ ";is="
								+ ConferenceManager.isCreated());
				// no network or no conference manager: clean up locally
				resetMembers();
				stopConference();
				setConferenceActive(false);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 with RESULT_OK loads members from the chosen contact numbers through
		// GroupMemberLoadTask; every other result is told apart by its result code alone.
		if (resultCode == this.RESULT_OK && requestCode == 3) {
			if (data != null) {
				String[] contactlist = data
						.getStringArrayExtra("contact_choose");
				GroupMemberLoadTask task = new GroupMemberLoadTask(this,
						contactlist);
				task.execute();
			}
		} else {
			// Result code 1 appends the returned members directly, while result code 4 goes
			// through addMembers with its limit and duplicate checks.
			if (resultCode == 1) {
				ArrayList<GroupMember> gmlist = data
						.getParcelableArrayListExtra("groupmenberlist");
				if (gmlist != null && gmlist.size() > 0) {
					for (GroupMember gm : gmlist)
						this.members.add(gm);
					memberAdapter.notifyDataSetChanged();
				}
			}
			if (resultCode == 4
					&& data != null) {
				ArrayList<GroupMember> gmlist = data
						.getParcelableArrayListExtra("list");
				if (gmlist != null && gmlist.size() > 0) {
					addMembers(gmlist);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.conference_end:
			// Same ending sequence as the back key; the screen finishes even when no conference is
			// running.
			if (ConferenceService.isRunning()) {
				if (MessageHelper.isNetworkAvailable(this)
						&& ConferenceManager.isCreated()) {
					if (!ConferenceManager.getInstance().stop()) {
						resetMembers();
						stopConference();
						setConferenceActive(false);
					}
				} else {
					Logger.debug("ConferenceCommunicateActivity",
							"cc="
									+ MessageHelper
											.isNetworkAvailable(GroupCommunicateActivity.this)
									+ ";is="
									+ ConferenceManager.isCreated());
					// no network or no conference manager: clean up locally
					resetMembers();
					stopConference();
					setConferenceActive(false);
				}
			}
			finish();
			break;
		case R.id.add_member:
			final Intent intent = new Intent(this,
					TaldazoNumberChooseActivity.class);
			// Sends the current member list and the addtempmember type; the reply comes back with
			// request code 1.
			intent.putParcelableArrayListExtra("originalmemberlist", members);
			intent.putExtra("type", "addtempmember");
			startActivityForResult(intent, 1);
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
