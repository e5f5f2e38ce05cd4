/*
 * Shows the settings for one group: a save-to-contacts checkbox, privacy and add-member
 * checkboxes, a back button and a delete row. onCreate reads the group id and name from the
 * Intent, binds the views and starts SettingLoadTask. onCheckedChanged writes the contacts choice
 * straight to GroupContactStore. Privacy and add-member changes update groupInfo and send it
 * through updateGroup, but only once both groupInfo and members are set.
 */
package hk.pridefen.taldazo.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.List;

public class GroupDetailSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button backButton; // 返回按钮
    CheckBox contactCheck; // 保存到通讯录选择按钮
    CheckBox privateCheck; // 群私密性选择按钮
    CheckBox limitCheck; // 群内限制选择按钮
    RelativeLayout contactRow; // 保存到通讯录
    RelativeLayout privacyRow; // 群私密性
    private RelativeLayout deleteRow; // 删除
    String userName; // 用户名
    String groupId; // 群标识
    String groupName; // 群名称
    private SharedPreferences prefs;
    GroupInfo groupInfo; // 群信息
    List<GroupMember> members; // 群成员
    /**
     * Built with a null third argument, unlike the other group screens, which pass themselves.
     */
    private ConferenceGroupOperationUtils groupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taldazo_group_detail_setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userName = prefs.getString("pref_username_key", ""); // 用户名
        groupManager = new ConferenceGroupOperationUtils(this, prefs, null);

        groupId = getIntent().getStringExtra("cloudconstant_id"); // 群标识
        groupName = getIntent().getStringExtra("cloudconstant_name"); // 群名称

        // The view with the save id works as the back button here; onClick simply finishes.
        backButton = (Button) findViewById(R.id.taldazo_group_detail_save);
        backButton.setOnClickListener(this);
        contactCheck = (CheckBox) findViewById(R.id.taldazo_group_detail_save_checkbox);
        privateCheck = (CheckBox) findViewById(R.id.taldazo_group_detail_private_checkbox);
        limitCheck = (CheckBox) findViewById(R.id.taldazo_group_detail_invite_checkbox);
        contactRow = (RelativeLayout) findViewById(R.id.taldazo_group_detail_setting_save);
        privacyRow = (RelativeLayout) findViewById(R.id.taldazo_group_detail_setting_private);
        deleteRow = (RelativeLayout) findViewById(R.id.taldazo_group_detail_setting_delete);
        deleteRow.setOnClickListener(this);
        SettingLoadTask task = new SettingLoadTask(this);
        task.execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        int id = buttonView.getId();
        // The save-to-contacts box is stored as the message-notify flag for this user and group, 1
        // when checked and 0 when not.
        if (id == R.id.taldazo_group_detail_save_checkbox) {
            // 保存到通讯录
            if (checked) {
                GroupContactStore.setMessageNotify(this, userName, groupId, 1);
            } else {
                GroupContactStore.setMessageNotify(this, userName, groupId, 0);
            }
        } else if (id == R.id.taldazo_group_detail_private_checkbox) {
            // 群私密性
            if (groupInfo != null && members != null) {
                // Checked means "private", unchecked "public", the same strings createGroup uses
                // when it creates a group as public.
                if (checked) {
                    // 私有群
                    groupInfo.setGroupType("private");
                } else {
                    // 公有群
                    groupInfo.setGroupType("public");
                }
                // 调用接口更新群信息
                groupManager.updateGroup(groupInfo);
            }
        } else if (id == R.id.taldazo_group_detail_invite_checkbox) {
            // 是否允许增加群成员
            if (groupInfo != null && members != null) {
                // Stored as 1 or 0, the same encoding createGroup uses when it allows adding
                // members with setAllowAddMember(1).
                if (checked) {
                    // 可增加群成员
                    groupInfo.setAllowAddMember(1);
                } else {
                    // 不允许增加群成员
                    groupInfo.setAllowAddMember(0);
                }
                // 调用接口更新群信息
                groupManager.updateGroup(groupInfo);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.taldazo_group_detail_save) { // 返回按钮
            finish();
        } else if (id == R.id.taldazo_group_detail_setting_delete) { // 删除
            // Delete asks for confirmation first; ConfirmClickListener does the work on OK, and
            // cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.taldazo_group_detail_group_quit).setMessage(R.string.taldazo_group_quit_confirm)
                    .setPositiveButton(R.string.taldazo_ok, new ConfirmClickListener(this)).setNegativeButton(R.string.taldazo_cancel, null).create()
                    .show();
        }
    }
}
