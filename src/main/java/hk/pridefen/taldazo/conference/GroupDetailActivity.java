/*
 * Shows an existing group's name, members and actions, and sends edits through
 * ConferenceGroupOperationUtils with this activity as the listener. onCreate wires up the header
 * and footer, then initViews seeds the list with one entry for the current user and starts
 * GroupDetailLoadTask; onGroupListLoaded reruns that task on success. Members are added through
 * the chooser result and removed through the adapter's test callback. Outcomes come back in
 * onMembersAdded and onMembersRemoved, which post codes 0, 2 or 3 to refreshHandler. The save
 * button renames the group after a duplicate-name check and returns result code 6, and a deletion
 * notice for this group closes the screen with code 5.
 */
package hk.pridefen.taldazo.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.GroupMemberAdapter;
import hk.pridefen.taldazo.adapter.PositionPredicate;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.ui.TaldazoNumberChooseActivity;
import hk.pridefen.taldazo.ui.ContactDetailActivity;
import hk.pridefen.taldazo.ui.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/** 群组详细界面 */
public class GroupDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PositionPredicate,
        ConferenceNotifier, ConferenceGroupListener {

    /**
     * Created with this activity as its listener, so member, update and delete results come back
     * to the callbacks below.
     */
    ConferenceGroupOperationUtils groupManager;

    private Button saveButton; // 保存按钮
    private SharedPreferences prefs;
    String userName; // 用户名
    /**
     * The same final instance is handed to the adapter, so changing it in place and notifying
     * updates the list view.
     */
    final List<GroupMember> members = new ArrayList<GroupMember>(); // 群组成员
    private ListView memberListView; // 群成员列表
    private View headerView; // 头部view
    private View footerView; // 尾部view
    private RelativeLayout nameRow; // 群名称
    EditText nameEdit; // 群名字
    String groupId; // 群id
    private String groupName; // 群名称
    LinearLayout addMemberRow; // 添加成员
    private LinearLayout inviteRow; // 邀请群成员
    LinearLayout clearHistoryRow; // 清空聊天记录
    LinearLayout exitRow; // 退群
    private LinearLayout toggleRow; // 切换按钮的布局
    LinearLayout emptyRow; // 空行
    GroupMemberAdapter memberAdapter; // 群成员的adapter
    private TextView toggleText; // 切换按钮的文字
    int loadCount = 0;
    private int statusCode = 0;
    boolean loading = false;
    /**
     * Kept from onActivityResult until onMembersAdded, so a successful add appends exactly the
     * members that were chosen.
     */
    private List<GroupMember> newMembers; // 选中的新的联系人(从选择界面回来时)
    GroupInfo groupInfo; // 群信息
    /**
     * Set by test and cleared to -1 on a failed or null removal; onMembersRemoved posts a refresh
     * only while it is 0 or more.
     */
    int selectedIndex = -1; // 待删除成员的下标
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taldazo_group_detail);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userName = prefs.getString("pref_username_key", ""); // 用户名
        groupManager = new ConferenceGroupOperationUtils(this, prefs, this);
        intent = getIntent();
        groupId = intent.getStringExtra("cloudconstant_id"); // 群标识
        groupName = intent.getStringExtra("cloudconstant_name"); // 群名称
        saveButton = (Button) findViewById(R.id.taldazo_group_detail_save);
        saveButton.setOnClickListener(this);
        memberListView = (ListView) findViewById(2131100296);

        // 初始化头部
        headerView = View.inflate(this, R.layout.taldazo_list_item_group_detail_header, null);
        nameEdit = (EditText) headerView.findViewById(R.id.taldazo_group_detail_group_member);
        nameEdit.setText(groupName);
        nameRow = (RelativeLayout) headerView.findViewById(R.id.taldazo_group_detail_setting);
        nameRow.setOnClickListener(this);
        memberListView.addHeaderView(headerView);
        // 初始化尾部
        footerView = View.inflate(this, R.layout.taldazo_list_item_group_detail_footer, null);
        addMemberRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_add_member);
        addMemberRow.setOnClickListener(this);
        inviteRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_invite_member);
        inviteRow.setOnClickListener(this);
        clearHistoryRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_delete_history);
        clearHistoryRow.setOnClickListener(this);
        exitRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_quit_group);
        exitRow.setOnClickListener(this);
        toggleRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_toggle);
        toggleRow.setOnClickListener(this);
        emptyRow = (LinearLayout) footerView.findViewById(R.id.taldazo_group_detail_empty);
        toggleText = (TextView) footerView.findViewById(R.id.taldazo_group_detail_toggle_text);
        memberListView.addFooterView(footerView);

        // Transparent divider, so list rows show no separator line.
        memberListView.setDivider(new ColorDrawable(0x00000000));
        memberListView.setOnItemClickListener(this);
        initViews();
    }

    // 初始化视图，填充数据
    private void initViews() {
        // The list holds one entry for the current user before any data loads, so it is not empty
        // while GroupDetailLoadTask runs.
        members.add(new GroupMember(getString(R.string.taldazo_group_detail_max_members), userName, 1, true));
        memberAdapter = new GroupMemberAdapter(this, members, userName, this);
        memberListView.setAdapter(memberAdapter);
        GroupDetailLoadTask task = new GroupDetailLoadTask(this, groupId);
        task.execute();
    }

    // 群删除通知
    @Override
    public void onGroupDeleted(String groupId) {
        // Reacts only to the deletion of this screen's group and returns result code 5 to the
        // caller.
        if (this.groupId.equals(groupId)) {
            setResult(5, getIntent());
            finish();
        }
    }

    @Override
    public void onGroupListLoaded(boolean success) {
        // On failure the list keeps its current contents.
        if (success) {
            GroupDetailLoadTask task = new GroupDetailLoadTask(this, groupId);
            task.execute();
        }
    }

    @Override
    public void onGroupUpdated(String groupId) {
    }

    @Override
    public boolean test(int i) {
        if (members != null) {
            GroupMember member = members.get(i);
            if (member != null) {
                // 删除群成员
                groupManager.removeMemberFromGroup(groupId, member, members.size());
                selectedIndex = i;
            } else {
                selectedIndex = -1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMembersAdded(boolean success) {
        // Success appends the chosen members and posts 0. Success with no recorded new members
        // posts nothing, and failure posts 2.
        if (success) {
            if (newMembers != null && newMembers.size() > 0) {
                for (GroupMember member : newMembers) {
                    members.add(member);
                }
                refreshHandler.sendEmptyMessage(0);
            }
        } else {
            refreshHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onMembersRemoved(boolean success) {
        // The members list is not changed here; code 3 goes to refreshHandler with selectedIndex
        // still set.
        if (success) {
            if (selectedIndex >= 0) {
                refreshHandler.sendEmptyMessage(3);
            }
        } else {
            refreshHandler.sendEmptyMessage(2);
            selectedIndex = -1;
        }
    }

    // 刷新界面的Handler
    private Handler refreshHandler = new GroupDetailHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with data counts as an add-member result; other results change
        // nothing.
        if (data != null) {
            if (resultCode == 1) {
                newMembers = data.getParcelableArrayListExtra("groupmenberlist");
                // A copy gives the new total without touching members, for example 4 current plus
                // 2 chosen gives 6. members itself grows only once onMembersAdded reports success.
                List<GroupMember> members_temp = new ArrayList<GroupMember>();
                members_temp.addAll(members);
                if (newMembers != null && newMembers.size() > 0) {
                    // 调用接口添加群成员
                    for (GroupMember member : newMembers) {
                        members_temp.add(member);
                    }
                    groupManager.changeGroupMembers(groupId, newMembers, members_temp.size());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.taldazo_group_detail_save) {
            // An empty trimmed name shows a toast and keeps the screen open. An unchanged name
            // just finishes, and a name already used by another group of this user shows a message
            // and stops.
            String saveName = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(saveName)) {
                Toast.makeText(this, R.string.groupname_should_not_empty, Toast.LENGTH_SHORT).show();
            } else {
                if (!groupName.equals(saveName)) {
                    // 调用更改群信息的接口
                    // 判断数据库名称有没重复
                    if (GroupContactStore.getGroupByName(this, userName, saveName) != null) {
                        MessageHelper.showMessage(this, R.string.taldazo_contact_group_repeat_name);
                        return;
                    }
                    // groupInfo is dereferenced here, so this path needs it to have been set
                    // before save is pressed.
                    groupInfo.setName(saveName);
                    groupName = saveName;
                    groupManager.updateGroup(groupInfo);
                    intent.putExtra("NAME", groupName); // 群名称
                    // Result code 6 with "NAME" tells the caller the group was renamed.
                    setResult(6, intent);
                }
                finish();
            }
        } else if (id == R.id.taldazo_group_detail_setting) {
            Intent it = new Intent(this, GroupDetailSettingActivity.class);
            it.putExtra("cloudconstant_id", groupId); // 群标识
            it.putExtra("cloudconstant_name", groupName); // 群名称
            startActivity(it);
        } else if (id == R.id.taldazo_group_detail_add_member || id == R.id.taldazo_group_detail_invite_member) {
            // The add and invite rows both open the chooser with the current members and the
            // "addgroupmember" type; request code 1 leads back to onActivityResult.
            Intent it = new Intent(this, TaldazoNumberChooseActivity.class);
            it.putParcelableArrayListExtra("originalmemberlist", (ArrayList<GroupMember>) members);
            it.putExtra("type", "addgroupmember");
            startActivityForResult(it, 1);
        } else if (id == R.id.taldazo_group_detail_delete_history) {
            // Clearing history and quitting both ask first; the work happens in the
            // positive-button listeners, and cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.taldazo_group_detail_clear_history).setMessage(R.string.taldazo_group_detail_clear_history_confirm)
                    .setPositiveButton(R.string.taldazo_ok, new ClearHistoryConfirmListener(this)).setNegativeButton(R.string.taldazo_cancel, null)
                    .create().show();
        } else if (id == R.id.taldazo_group_detail_quit_group) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.taldazo_group_detail_exit).setMessage(R.string.taldazo_group_exit_confirm)
                    .setPositiveButton(R.string.taldazo_ok, new GroupDetailDeleteListener(this)).setNegativeButton(R.string.taldazo_cancel, null)
                    .create().show();
        } else if (id == R.id.taldazo_group_detail_toggle) {
            // 是否显示删除按钮
            if (memberAdapter.isSelectable()) {
                // Toggles the adapter's selectable mode and the label. Selectable mode also stops
                // onItemClick from opening contact details.
                toggleText.setText(R.string.taldazo_group_detail_show_all_members);
                memberAdapter.setSelectable(false);
                memberAdapter.notifyDataSetChanged();
            } else {
                toggleText.setText(R.string.taldazo_group_detail_hide_information);
                memberAdapter.setSelectable(true);
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is position 0, so position 3 maps to members[2]. The footer's position,
        // members.size()+1, falls out of range and is ignored.
        int index = position - 1;
        // 头部的position为0，没有对应的成员
        if (index >= 0 && index < members.size()) {
            GroupMember member = members.get(index);
            if (member != null) {
                String client = member.getMemberNumber();
                // Tapping your own entry opens UserInfoActivity. Other members open contact
                // details only when they have a contactId above 0 and the list is not in
                // selectable mode; otherwise nothing happens.
                if (userName.equals(client)) {
                    startActivity(new Intent(this, UserInfoActivity.class));
                } else {
                    if (member.getContactId() > 0 && !memberAdapter.isSelectable()) {
                        Intent intent = new Intent(this, ContactDetailActivity.class);
                        intent.putExtra("cloudconstant_number", client);
                        intent.putExtra("cloudconstant_name", member.getMemberName());
                        intent.putExtra("contact_detail_type", 2);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
