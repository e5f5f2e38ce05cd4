/*
 * Shows a confirmation screen for a member list passed in the launching Intent, either to create a
 * new group from it or to hand the list back when members are being added to an existing group.
 * onCreate reads the mode and the list, and initViews shows the header and footer rows for that
 * mode and prefills the name field from member names. The create and create-and-chat clicks check
 * the names, set chatMode and pass a new GroupInfo with the members to
 * ConferenceGroupOperationUtils.saveGroup. onGroupCreated, the listener callback this activity
 * implements, reads chatMode to choose the next screen. In add-member mode the confirm row returns
 * the list with result code 1.
 */
package hk.pridefen.taldazo.conference;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.pridefen.taldazo.xmpp.MessageFileType;
import hk.pridefen.taldazo.xmpp.MessageOrientation;
import hk.pridefen.taldazo.xmpp.MessageType;
import hk.pridefen.taldazo.xmpp.SendStatus;
import hk.pridefen.taldazo.xmpp.XmppMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class GroupCreateDetailActivity extends Activity implements View.OnClickListener, ConferenceMemberListener {

    /**
     * Built with this activity as its listener, so group-creation results arrive in
     * onGroupCreated.
     */
    private ConferenceGroupOperationUtils groupManager;

    private SharedPreferences prefs;
    String userName; // 用户名
    private View headerView;
    private View footerView;
    ListView memberListView;
    private GroupMemberAdapter adapter;
    /**
     * Filled from the "groupmenberlist" extra and never replaced; initViews calls size() on it, so
     * the launching Intent must carry that extra.
     */
    List<GroupMember> members; // 新成员集合
    private RelativeLayout titleRow; // 标题栏
    private RelativeLayout nameRow; // 群名称栏
    private RelativeLayout noticeRow; // 通知栏
    private TextView memberNamesField; // 群成员姓名
    private Button backButton; // 返回按钮
    private RelativeLayout footerRow; // 底部行
    private RelativeLayout confirmRow; // 确定栏
    private TextView createView; // 建立按钮
    private TextView startChatView; // 开始讨论按钮
    /**
     * Set by onClick just before createGroup and read later in onGroupCreated: true opens
     * ChatActivity and sends a notice, false opens GroupMemberActivity.
     */
    private boolean chatMode = false; // 新建群组后是否继续讨论
    /**
     * Decides which header and footer rows initViews shows and whether the confirm row is
     * reachable.
     */
    private boolean addMemberMode = false; // 是否是添加群成员的状态
    private boolean creating = false;

    /**
     * Image options: the default portrait for loading, empty and failed images, caching in memory
     * and on disk, and corners rounded with radius 5.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_portrait)
            .showImageForEmptyUri(R.drawable.default_portrait).showImageOnFail(R.drawable.default_portrait)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(5)).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taldazo_group_detail_create);

        String purpose = getIntent().getStringExtra("intent_purpose"); // 是否是添加群成员的状态
        // Any other purpose value, or a missing extra, selects group-creation mode.
        if ("addgroupmember".equals(purpose)) {
            addMemberMode = true;
        } else {
            addMemberMode = false;
        }
        members = getIntent().getParcelableArrayListExtra("groupmenberlist"); // 新成员的集合

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no user name is stored; this value becomes the group
        // founder and the notice sender.
        userName = prefs.getString("pref_username_key", ""); // 用户名
        groupManager = new ConferenceGroupOperationUtils(this, prefs, this);

        initViews();
    }

    // Inits views of this activity
    private void initViews() {
        backButton = (Button) this.findViewById(R.id.taldazo_titlebar_back);
        backButton.setOnClickListener(this);

        memberListView = (ListView) this.findViewById(R.id.list_group_detail);
        // 初始化头部
        headerView = View.inflate(this, R.layout.taldazo_list_item_group_detail_create_header, null);
        titleRow = (RelativeLayout) headerView.findViewById(R.id.taldazo_group_title);
        nameRow = (RelativeLayout) headerView.findViewById(R.id.group_name_row);
        noticeRow = (RelativeLayout) headerView.findViewById(R.id.taldazo_group_detail_notice);
        // Held as a TextView, but its text is what createGroup receives as the group name.
        memberNamesField = (EditText) headerView.findViewById(R.id.taldazo_group_detail_group_member);
        memberListView.addHeaderView(headerView);
        // 初始化底部
        footerView = View.inflate(this, R.layout.taldazo_list_item_group_detail_create_footer, null);
        footerRow = (RelativeLayout) footerView.findViewById(R.id.taldazo_group_detail_rows);
        confirmRow = (RelativeLayout) footerView.findViewById(R.id.taldazo_group_detail_confirm);
        confirmRow.setOnClickListener(this);
        createView = (TextView) footerView.findViewById(R.id.taldazo_group_detail_create);
        createView.setOnClickListener(this);
        startChatView = (TextView) footerView.findViewById(R.id.taldazo_group_detail_confirm_chat);
        startChatView.setOnClickListener(this);
        memberListView.addFooterView(footerView);

        // Add-member mode shows only the title and confirm rows; create mode shows the name,
        // notice and footer rows with the create and chat buttons.
        if (addMemberMode) {
            titleRow.setVisibility(View.VISIBLE);
            nameRow.setVisibility(View.GONE);
            noticeRow.setVisibility(View.GONE);
            footerRow.setVisibility(View.GONE);
            confirmRow.setVisibility(View.VISIBLE);
        } else {
            titleRow.setVisibility(View.GONE);
            nameRow.setVisibility(View.VISIBLE);
            noticeRow.setVisibility(View.VISIBLE);
            footerRow.setVisibility(View.VISIBLE);
            confirmRow.setVisibility(View.GONE);
        }

        // Prefills the name from members after index 0 when there are two or more. For example,
        // [X, A, B, C, D] gives "A,B,C", three entries give "A,B", two give "A," with a trailing
        // comma, one gives X's name, and an empty list gives "".
        int len = members.size();
        String memberStr = "";
        if (len > 3) {
            memberStr = memberStr.concat(members.get(1).getMemberName().concat(","));
            memberStr = memberStr.concat(members.get(2).getMemberName().concat(",").concat(members.get(3).getMemberName()));
        } else if (len == 3) {
            memberStr = memberStr.concat(members.get(1).getMemberName().concat(","));
            memberStr = memberStr.concat(members.get(2).getMemberName());
        } else if (len == 2) {
            memberStr = memberStr.concat(members.get(1).getMemberName().concat(","));
        } else if (len == 1) {
            memberStr = memberStr.concat(members.get(0).getMemberName());
        }
        memberNamesField.setText(memberStr);

        adapter = new GroupMemberAdapter(GroupCreateDetailActivity.this);
        memberListView.setAdapter(adapter);
        memberListView.setOnItemSelectedListener(new GroupCreateItemSelectedListener(this));
    }

    // 建立群聊
    private void createGroup(String groupName) {
        // A null or empty name shows a hint and saves nothing.
        if (TextUtils.isEmpty(groupName)) {
            MessageHelper.showMessage(this, R.string.taldazo_group_hint_group_name);
        } else {
            // A random UUID is the group id, so two groups with the same name still get different
            // ids.
            String uuid = UUID.randomUUID().toString(); // 群的唯一标识
            GroupInfo info = new GroupInfo();
            info.setGroupId(uuid);
            info.setName(groupName);
            // New groups start public, allow adding members (1), have sharing off (0) and
            // notifications on (1), with an empty update time and the current user as founder.
            info.setGroupType("public");
            info.setUpdateTime("");
            info.setAllowAddMember(1);
            info.setGroupFounder(userName);
            info.setActiveShare(0);
            info.setMessageNotify(1);

            groupManager.saveGroup(info, members);
        }
    }

    // 发送群通知
    private void sendGroupNotice(String groupId, String groupName) {
        // One Date serves as both the local and the server timestamp.
        Date date = new Date();
        XmppMessage message = new XmppMessage(MessageOrientation.OUT, date); // 群通知对象
        message.setServerDate(date);
        // Exactly three members selects the single-form text, and any other count the general one.
        // Both read the names at indices 1 and 2, as does the title below, so the list needs at
        // least three entries.
        if (members.size() == 3) {
            message.setContent(getString(R.string.taldazo_group_create_notice_single, members.get(1).getMemberName(), members.get(2)
                    .getMemberName()));
        } else {
            message.setContent(getString(R.string.taldazo_group_create_notice, members.get(1).getMemberName(), members.get(2)
                    .getMemberName()));
        }
        message.setFileType(MessageFileType.MESSAGE);
        message.setSender(userName);
        message.setReceiver(groupId);
        message.setGroupId(groupId);
        message.setType(MessageType.GROUPSEND);
        // Title from the second and third names, for example "A、B...".
        message.setTitle(members.get(1).getMemberName() + "、" + members.get(2).getMemberName() + "...");
        // Marked SENDING before GroupCreateThread is started on its own thread with the message
        // and group identity.
        message.setSendStatus(SendStatus.SENDING);

        GroupCreateThread thread = new GroupCreateThread(this, message, groupId, groupName);
        thread.start();
    }

    // 新成员集合中是否含有群成员为空
    private boolean hasEmptyMember() {
        // Returns true at the first member whose name is null or blank after trimming (for example
        // "  "). Returns false for a null list or when every name has text.
        if (members != null) {
            Iterator<GroupMember> iter = members.iterator();
            while (iter.hasNext()) {
                GroupMember member = iter.next();
                String memberName = member.getMemberName();
                if (memberName == null) {
                    return true;
                } else if ("".equals(memberName.trim())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    // 群建立后调用
    @Override
    public void onGroupCreated(String groupId, String groupName, String type) {
        // The chat path opens ChatActivity with the group's id, name, members and a "groupnew"
        // marker, then sends the creation notice. The other path opens GroupMemberActivity with
        // id, name and type. Either way this screen finishes, so Back does not return to it.
        Intent intent;
        if (chatMode) {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("cloudconstant_id", groupId);
            intent.putExtra("cloudconstant_name", groupName);
            intent.putExtra("group_chat", true); // 群聊
            intent.putExtra("cloudconstant_number", groupId);
            // members came from getParcelableArrayListExtra, which returns an ArrayList, so this
            // cast holds.
            intent.putParcelableArrayListExtra("cloudconstant_data", (ArrayList<GroupMember>) members);

            intent.putExtra("groupnew", "groupnew");
            sendGroupNotice(groupId, groupName);
        } else {
            intent = new Intent(this, GroupMemberActivity.class);
            intent.putExtra("cloudconstant_id", groupId); // 群标识
            intent.putExtra("cloudconstant_name", groupName); // 群名称
            intent.putExtra("grouptype", type); // 群类型
        }
        startActivity(intent);
        finish();
    }

    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The two create buttons run the same check and creation and differ only in the chatMode
        // they set.
        if (id == R.id.taldazo_group_detail_create) { // 确定建立
            if (hasEmptyMember()) {
                MessageHelper.showMessage(this, R.string.taldazo_group_hint_not_resolved);
            } else {
                setChatMode(false);
                createGroup(memberNamesField.getText().toString());
            }
        } else if (id == R.id.taldazo_group_detail_confirm_chat) { // 建立后开始讨论
            if (hasEmptyMember()) {
                MessageHelper.showMessage(this, R.string.taldazo_group_hint_not_resolved);
            } else {
                setChatMode(true);
                createGroup(memberNamesField.getText().toString());
            }
        } else if (id == R.id.taldazo_titlebar_back) {
            finish();
        } else if (id == R.id.taldazo_group_detail_confirm) {
            // Puts the list back into the launching Intent and returns result code 1, which
            // GroupDetailActivity.onActivityResult checks before reading "groupmenberlist".
            getIntent().putParcelableArrayListExtra("groupmenberlist", (ArrayList<GroupMember>) members);
            setResult(1, getIntent());
            finish();
        }
    }
}
