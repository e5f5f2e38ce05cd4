/*
 * Collects a name for a new group, checks it, and hands it to the contact number picker. A name
 * must be non-empty, have a DeviceInfo byte length of at most 10 and a character length of at most
 * 18, and not match an existing group of the current user, read from the pref_username_key
 * preference. On success the picker opens with choose_type 2 and the name, and this screen
 * finishes.
 */
package hk.pridefen.taldazo.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import hk.taldazo.common.util.DeviceInfo;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.tab.FragmentTabActivityBase;
import hk.pridefen.taldazo.ui.ContactNumberChooseActivity;

/**
 * User interface controller which used to handle group creation procedure.
 */
public class GroupCreateActivity extends FragmentTabActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener, ConferenceMemberListener {

	private Button cancelButton, nextButton;
	private EditText groupNameInput;
	private SharedPreferences preferences;
	private ConferenceGroupOperationUtils presenter;
	private String username;

	private void initViews() {
		cancelButton = (Button) findViewById(R.id.group_create_cancel);
		nextButton = (Button) findViewById(R.id.group_create_next);
		groupNameInput = (EditText) findViewById(R.id.group_name_input);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void createGroup() {
		final String groupName = groupNameInput.getText().toString();
		// The checks run in order and stop at the first failure; for example, a name whose byte
		// length is 11 fails even when its character length is under 18.
		if (TextUtils.isEmpty(groupName)) {
			MessageHelper.showToast(this, R.string.error_group_name_empty);
		} else if(DeviceInfo.getByteLength(groupName)>10 || DeviceInfo.getCharLength(groupName) > 18){
			MessageHelper.showToast(GroupCreateActivity.this, R.string.error_group_name_all_length_limit);
		}else {
			// The duplicate check is scoped to the stored username, which is the empty string when
			// the preference is unset.
			if (GroupContactStore.getGroupByName(this, username,
					groupName) != null) {
				MessageHelper.showToast(this, R.string.error_group_exists);
			} else {
				Intent intent = new Intent(this,
						ContactNumberChooseActivity.class);
				intent.putExtra("choose_type", 2);
				intent.putExtra("groupname", groupNameInput.getText()
						.toString());
				startActivity(intent);
				// Finishing here means backing out of the picker does not return to this screen.
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.group_create_cancel:
			this.finish();
			break;
		case R.id.group_create_next:
			createGroup();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		presenter = new ConferenceGroupOperationUtils(this, preferences, this);
		username = preferences.getString(
				"pref_username_key", "");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped, so the first row is never toggled; every other row flips its
		// member's checked flag.
		if (position != 0) {
			GroupMember gm = (GroupMember) parent.getItemAtPosition(position);
			gm.setChecked(!gm.isChecked());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back always finishes and consumes the key without passing it to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onGroupCreated(String groupId, String groupname, String msg) {
	}

}
