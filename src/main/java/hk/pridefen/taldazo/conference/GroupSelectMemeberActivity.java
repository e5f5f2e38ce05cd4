/*
 * Lists contact groups and their members in an expandable list so the user can pick conference
 * participants, then returns the picks to the caller. onCreate starts GroupLoadTask; while adapter
 * is null, child taps, select-all and done do nothing. Taps flip each GroupMember's checked flag
 * in place. Done collects the checked members of all groups into the "list" extra with RESULT_OK,
 * and respects an optional maximum from the cloudconstant_count extra.
 */
package hk.pridefen.taldazo.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.FragmentActivityBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.GroupListAdapter;
import hk.pridefen.taldazo.model.GroupInfoWithMembers;
import hk.pridefen.taldazo.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectMemeberActivity extends FragmentActivityBase implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {
	ExpandableListView memberList;
	SharedPreferences prefs;
	String groupName;
	GroupListAdapter adapter = null;
	private LinearLayout backButton;
	private LinearLayout selectAllButton;
	/**
	 * 0, the default when the extra is missing, means no upper limit.
	 */
	private int maxCount;

	private void bindViews() {
		backButton = (LinearLayout) findViewById(R.id.tabhost_button_back);
		backButton.setOnClickListener(this);

		selectAllButton = (LinearLayout) findViewById(R.id.iphone_select_all);
		selectAllButton.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.conference_button_done))
				.setOnClickListener(this);

		memberList = (ExpandableListView) findViewById(R.id.groups_listview);
		memberList.setCacheColorHint(0);
		memberList.setOnChildClickListener(this);

		View emptyView = findViewById(R.id.list_empty_view);
		memberList.setEmptyView(emptyView);
	}

	private void loadContacts() {
		GroupLoadTask loadTask = new GroupLoadTask(this);
		loadTask.execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (adapter != null) {
			GroupMember m = (GroupMember) adapter.getChild(groupPosition,
					childPosition);
			m.setChecked(!m.isChecked());
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tabhost_button_back:
			finish();
			break;
		case R.id.iphone_select_all:
			if (adapter == null) {
				return;
			}
			List<GroupInfoWithMembers> groups = adapter.getGroups();
			TextView selectText = (TextView) findViewById(R.id.iphone_select_all_text);
			boolean check = false;
			// The view's tag records the next action. No tag or "select" ticks everyone and
			// switches the label to cancel; "cancel" unticks everyone.
			if (v.getTag() == null || v.getTag().equals("select")) {
				v.setTag("cancel");
				check = true;
				selectText.setText(R.string.cancel_all_select);
			} else {
				v.setTag("select");
				check = false;
				selectText.setText(R.string.select_text);
			}
			// Counts every member touched, so the list is redrawn only when at least one exists.
			int checked = 0;
			for (GroupInfoWithMembers gi : groups) {
				List<GroupMember> members = gi.getMembers();
				for (GroupMember m : members) {
					m.setChecked(check);
					checked++;
				}
			}
			if (checked > 0) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.conference_button_done:
			if (adapter == null) {
				return;
			}
			List<GroupInfoWithMembers> groupInfo = adapter.getGroups();
			List<GroupMember> selectedMembers = new ArrayList<GroupMember>();
			for (GroupInfoWithMembers gi : groupInfo) {
				List<GroupMember> members = gi.getMembers();
				for (GroupMember m : members) {
					if (m.isChecked()) {
						selectedMembers.add(m);
					}
				}
			}
			// With nothing ticked, a toast asks for a selection and the screen stays open.
			if (selectedMembers.size() == 0) {
				MessageHelper.showToast(this, R.string.conference_memberselect_request);
			} else {
				// For example, a maximum of 5 with 6 ticked shows a reminder and keeps the screen
				// open.
				if (maxCount > 0 && selectedMembers.size() > maxCount) {
					MessageHelper.showMessage(this, getString(R.string.conference_membercount_remind,
							maxCount));
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("list",
							(ArrayList<GroupMember>) selectedMembers);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_select_member);
		groupName = getIntent().getStringExtra("cloudconstant_name");
		maxCount = getIntent().getIntExtra("cloudconstant_count", 0);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bindViews();
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
