/*
 * Chat screen for one-to-one and group conversations over XMPP. handleIntent reads the contact or
 * group from the intent extras, resets the shared messages list and adapter, and starts an
 * asynchronous history load. Outgoing text, photo and voice messages are appended to messages and
 * shown at once. They are then passed to SendMessageTask on a thread pool, or to uiHandler for
 * voice. Incoming messages arrive through onMessage and are forwarded to uiHandler under a code
 * chosen by file type. The static instance is set from onCreate until onDestroy, and
 * visibleInstance from onStart until onStop.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.FileHelper;
import hk.taldazo.common.util.MessageHelper;
import hk.taldazo.common.log.Logger;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.conference.GroupDetailActivity;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.ui.ContactDetailActivity;
import hk.pridefen.taldazo.ui.UserInfoActivity;
import hk.pridefen.taldazo.view.PullDownLoadCallback;
import hk.pridefen.taldazo.view.PullDownLoadListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity serves as its own click listener, pull-down callback for the message list,
 * recording callback and XMPP state listener. It registers with XmppManager in onCreate and
 * unregisters in onDestroy.
 */
public class ChatActivity extends SettingActivityBase implements
        View.OnClickListener, PullDownLoadCallback, RecordCallback,
        XmppStateListener {
    /**
     * Resolved once when the class loads. It is the root of the audio directory whenever external
     * storage is available.
     */
    private static final String externalStoragePath = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction. volatile makes the latest value visible to other threads.
     */
    private static volatile ChatActivity instance = null;
    /**
     * Non-null only between onStart and onStop, that is, while this screen is in the foreground.
     */
    private static volatile ChatActivity visibleInstance = null;
    /**
     * Backing list of messageAdapter. Every change made to it in this class is followed by
     * notifyDataSetChanged, so the list view never shows a stale count.
     */
    final List<XmppMessage> messages = new ArrayList<XmppMessage>();
    /**
     * The four grids are inflated from the same layout in initPages. Only the first two are placed
     * in gridPageList.
     */
    private GridView gridFirst;
    private GridView gridSecond;
    private GridView gridThird;
    private GridView gridFourth;

    private EmoticonPageAdapter faceAdapter;
    private EmoticonPageAdapter stickerAdapter;

    final List<GridView> gridViews = new ArrayList<GridView>();
    final List<GridView> gridPageList = new ArrayList<GridView>();
    /**
     * Creation time in milliseconds as a string, fixed for the lifetime of this activity object.
     */
    final String sessionId = String.valueOf(new Date().getTime());
    Settings settings;
    TextView titleView;
    int contactId = 0;
    String contactName = null;
    String contactNumber = null;
    boolean groupChat = false;
    /**
     * Page passed to MessageLoadTask. It starts at 1 and is not changed in this class.
     */
    int pageNumber = 1;
    /**
     * History size. handleIntent raises it to the unread count when that count exceeds 12, capped
     * at 50.
     */
    int historyLimit = 12;
    private Button sendButton;
    private Button faceTabButton;
    private Button stickerTabButton;
    private int unreadCount = 0;

    /**
     * Tab current face page int value
     */
    int currentFacePage = 0;

    /**
     * 语音按住监听事件
     */

    private VoiceRecordTouchListener voiceTouchListener = null;

    /**
     * Runs SendMessageTask instances, up to five at once. Executors returns an ExecutorService
     * here, which is why onDestroy can cast it to call shutdown.
     */
    final Executor taskExecutor = Executors.newFixedThreadPool(5);

    PagerAdapter standardAdapter = new PrimaryEmojiPagerAdapter(this);
    PagerAdapter stickerAdapter2 = new SecondaryEmojiPagerAdapter(this);
    private AdapterView.OnItemClickListener gridItemClickListener = new EmojiGridClickListener(
            this);
    String localUserId;
    /**
     * Receives the codes posted from this class: 1, 66 and 77 from onMessage, 56 from
     * onRecordFinished, and 5 from onRefresh.
     */
    Handler uiHandler = new ChatMessageHandler(this);
    private Button backButton;
    private TextView photoButton;
    private TextView voiceCallButton;
    private TextView expandButton;
    TextView groupTitleView;
    private TextView memberCountView;
    private TextView showPanelButton;
    private Button contactInfoButton;
    private Button groupInfoButton;
    private ImageButton moreToggleButton;
    private ImageButton toVoiceModeButton;
    private ImageButton toTextModeButton;
    private RelativeLayout textInputLayout;

    LinearLayout functionPanel;
    private LinearLayout emojiPanel;
    private LinearLayout voiceInputLayout;

    /**
     * 公共表情列表
     */
    private LinearLayout pagerContainer;
    ImageView tabIconFace;
    ImageView tabIconSticker;

    ImageView extraIconOne;
    ImageView extraIconTwo;

    ChatMessageAdapter messageAdapter;
    private CallDialer callManager;
    private ViewPager pager;
    EditText messageInput;
    PullDownLoadListView messageList;
    private Button voiceRecordButton;
    /**
     * Cached group record. It is filled lazily by getContactInfo and reloaded in onRestart.
     */
    private GroupInfo contactInfo;

    /**
     * Runs the contact sync tasks started on back navigation one at a time, so they do not
     * overlap.
     */
    private final ExecutorService singleExecutor = Executors
            .newSingleThreadExecutor();

    private AudioManager audioManager;

    private MessageActionListener messageCallback = new MessageActionCallback(
            this);

    /**
     * Builds the emoji pages. All four grids go into gridViews, only the first two go into
     * gridPageList, and only the first grid is bound (category curPage, page 0). The pager always
     * gets standardAdapter, whatever curPage is. This requires pager to be set already, which
     * onCreate does before calling this.
     */
    private void initPages(int curPage) {
        gridFirst = (GridView) View.inflate(this, R.layout.grid_smily, null);
        gridSecond = (GridView) View.inflate(this, R.layout.grid_smily, null);
        gridThird = (GridView) View.inflate(this, R.layout.grid_smily, null);
        gridFourth = (GridView) View.inflate(this, R.layout.grid_smily, null);
        gridViews.add(gridFirst);
        gridViews.add(gridSecond);
        gridViews.add(gridThird);
        gridViews.add(gridFourth);
        gridPageList.add(gridFirst);
        gridPageList.add(gridSecond);
        bindGrid(gridFirst, curPage, 0);
        pager.setAdapter(standardAdapter);
        pager.setOnPageChangeListener(new EmojiPageChangeListener(this));
    }

    /**
     * Runs from onCreate and again from onNewIntent, so it reconfigures the whole screen for the
     * conversation named in the intent.
     */
    private void handleIntent(Intent intent) {
        // Cancels the notification with id 1001. Any failure is only logged, so the screen still
        // opens.
        try {
            NotificationManager notifyMgr = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            notifyMgr.cancel(1001);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Missing extras fall back to 0, null and false, which makes a bare intent a one-to-one
        // chat with no number.
        contactId = intent.getIntExtra("cloudconstant_contactid", 0);
        contactName = intent.getStringExtra("cloudconstant_name");
        groupChat = intent.getBooleanExtra("group_chat", false);
        contactNumber = intent.getStringExtra("cloudconstant_number");
        // Group mode hides the call button and the contact info button, and shows the group title,
        // group info button and member count. ChatReloadRunnable is started on a new thread so the
        // UI thread is not blocked.
        if (groupChat) {
            voiceCallButton.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.GONE);
            groupTitleView.setVisibility(View.VISIBLE);
            contactInfoButton.setVisibility(View.GONE);
            groupInfoButton.setVisibility(View.VISIBLE);
            memberCountView.setVisibility(View.VISIBLE);

            Thread refreshGroupThread = new Thread(new ChatReloadRunnable(this));
            refreshGroupThread.start();
        } else {
            voiceCallButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            groupTitleView.setVisibility(View.GONE);
            contactInfoButton.setVisibility(View.VISIBLE);
            groupInfoButton.setVisibility(View.GONE);
            memberCountView.setVisibility(View.GONE);
        }
        unreadCount = intent.getIntExtra("UNREADMESSAGECOUNT",
                0);
        // Example: 30 unread gives historyLimit 30, and 80 unread gives 50. An unread count of 12
        // or less leaves historyLimit as it is, so a value raised by an earlier intent is kept.
        if (unreadCount > 12) {
            historyLimit = unreadCount;
            if (historyLimit > 50) {
                historyLimit = 50;
            }
        }

        // Without a name, both titles show the number. Only one-to-one chats start
        // ContactNameLoadTask.
        if (TextUtils.isEmpty(contactName)) {
            if (!groupChat) {
                ContactNameLoadTask contactLoadTask = new ContactNameLoadTask(
                        this);
                contactLoadTask.execute();
            }

            titleView.setText(contactNumber);
            groupTitleView.setText(contactNumber);
        } else {
            titleView.setText(contactName);
            groupTitleView.setText(contactName);
        }

        // The list view is detached and the shared list emptied before reattaching, so a
        // conversation opened through onNewIntent starts from an empty list.
        messageList.setAdapter(null);
        messages.clear();

        // The adapter is built only on the first call. Its constructor values (group flag, number,
        // id, name) come from that first intent and are not passed again here.
        if (messageAdapter != null)
            messageAdapter.notifyDataSetChanged();
        else {
            messageAdapter = new ChatMessageAdapter(this, groupChat, messages,
                    localUserId, contactNumber, contactId, contactName,
                    messageCallback);
        }

        messageList.setAdapter(messageAdapter);

        // Loads the history asynchronously into messages, starting from pageNumber.
        MessageLoadTask loadMessageTask = new MessageLoadTask(this, pageNumber);
        loadMessageTask.execute();
    }

    /**
     * Binds one emoji grid page. which 0 picks faceAdapter and any other value picks
     * stickerAdapter. When that field is null, a new adapter is created for the grid but not
     * stored in the field, so a later call with the field still null creates another. Otherwise
     * the existing adapter is retargeted and invalidated.
     */
    final void bindGrid(GridView grid, int which, int position) {

        EmoticonPageAdapter adapter = null;
        if (which == 0) {
            adapter = faceAdapter;
        } else {
            adapter = stickerAdapter;
        }

        if (adapter == null) {
            adapter = new EmoticonPageAdapter(this, which, position);
            grid.setAdapter(adapter);
        } else {
            adapter.setCategory(which);
            adapter.setPage(position);
            adapter.notifyDataSetInvalidated();
        }

        // Set on every call, so a grid that is bound again keeps the shared emoji click handler.
        grid.setOnItemClickListener(gridItemClickListener);
    }

    /**
     * Changes the list backing the list view, so like the other mutators it belongs on the UI
     * thread.
     */
    void addMessage(XmppMessage msg) {
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * A null value removes the key rather than storing null. commit writes synchronously.
     */
    private void savePreference(String key, String value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        if (value == null) {
            p.edit().remove(key).commit();
        } else {
            p.edit().putString(key, value).commit();
        }
    }

    /**
     * Deletes a whole smiley token of 3 to 6 characters that ends at the cursor, trying the
     * shortest length first. Example: with the cursor at 10 and a 4-character marker at 6..10, the
     * 3-character check of 7..10 fails, the 4-character check of 6..10 matches, and those 4
     * characters are removed. If nothing matches, one character is deleted, which requires
     * selectedPos of at least 1.
     */
    void deleteBeforeCursor(int selectedPos) {
        boolean succ = false;
        for (int i = 3; i < 7; i++) {
            if (selectedPos - i >= 0) {
                String str = messageInput.getEditableText()
                        .subSequence(selectedPos - i, selectedPos).toString();
                if (SmileyHelper.endsWithSmileyMarker(str)) {
                    messageInput.getEditableText().delete(selectedPos - i,
                            selectedPos);
                    succ = true;
                    break;
                }
            }
        }

        if (!succ) {
            messageInput.getEditableText().delete(selectedPos - 1, selectedPos);
        }
    }

    /**
     * Works out a local path for an incoming voice file. The path is the app-named audio folder on
     * external storage, or the internal files directory when there is none. The server location
     * from getFilePath and the new path are handed to ImageDownloadTask.
     */
    void saveVoiceMessage(XmppMessage msg) {
        String serverUrl = msg.getFilePath();
        String dir = null;
        if (FileHelper.hasExternalStorage(this, false)) {
            String appName = this.getString(R.string.app_name);
            dir = externalStoragePath + "/" + appName + "/audio/";
        } else {
            dir = this.getFilesDir() + "/audio/";
        }
        File dirFile = new File(dir);
        // Creates any missing parent folders so the download has a place to write.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // The 14-digit yyyyMMddHHmmss stamp plus a random UUID keeps names unique even for two
        // files in the same second.
        String newFileName = newTimestamp() + "_" + UUID.randomUUID() + ".spx";
        String newFilePath = dir + newFileName;
        File newFile = new File(newFilePath);

        ImageDownloadTask imgDownTask = new ImageDownloadTask(this, msg,
                serverUrl, newFilePath);
        imgDownTask.execute();
    }

    /**
     * Does nothing when the file is absent. The result of delete is not checked.
     */
    void deleteLocalFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static ChatActivity getInstance() {
        return instance;
    }

    /**
     * The message is dropped from the on-screen list first. SendMessageRunnable then gets it on
     * its own thread. List.remove uses equals and removes only the first match.
     */
    final void removeMessage(XmppMessage message) {
        messages.remove(message);
        messageAdapter.notifyDataSetChanged();
        Thread delThread = new Thread(new SendMessageRunnable(this, message));
        delThread.start();
    }

    public static ChatActivity getVisibleInstance() {
        return visibleInstance;
    }

    /**
     * Flips the function panel between GONE and VISIBLE. An INVISIBLE panel counts as shown and
     * becomes GONE.
     */
    private void toggleFunctionPanel() {
        if (functionPanel.getVisibility() == View.GONE) {
            functionPanel.setVisibility(View.VISIBLE);
        } else {
            functionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the pager, its container and the emoji panel. The function panel is left as it is.
     */
    final void hidePanels() {
        pager.setVisibility(View.GONE);
        pagerContainer.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. It uses
     * the default locale and time zone.
     */
    private String newTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = df.format(new Date());
        return str;
    }

    /**
     * XMPP callback for an incoming message. It is routed to uiHandler by file type: photo to 66,
     * voice to 77, and text to 1. Any other type, and a null message, is dropped without posting.
     */
    @Override
    public void onMessage(XmppMessage msg, org.b.a.d.k packet) {
        if (msg != null) {
            msg.setFilePath(msg.getFilePath());
            Message message = null;
            if (msg.getFileType() == MessageFileType.PHOTO) {
                message = uiHandler.obtainMessage(66);
            } else if (msg.getFileType() == MessageFileType.VOICE) {
                message = uiHandler.obtainMessage(77);
            } else if (msg.getFileType() == MessageFileType.MESSAGE) {
                message = uiHandler.obtainMessage(1);
            } else {
                return;
            }

            message.obj = msg;
            message.sendToTarget();
        }
    }

    @Override
    public void onError(String msg) {
        // Work is moved onto the UI thread because the error callback may arrive on another
        // thread.
        runOnUiThread(new ChatIdleRunnable(this));
    }

    /**
     * Builds an outgoing voice message from the recorded file. In a group chat, contactNumber
     * serves as both receiver and group id. The message is added to the list immediately. Code 56
     * is posted 100 ms later with the message attached.
     */
    @Override
    public void onRecordFinished(String filepath, int duration) {
        Date date = new Date();
        XmppMessage msg = new XmppMessage(MessageOrientation.OUT, date);
        msg.setDuration(duration);
        msg.setFilePath(filepath);
        msg.setFileType(MessageFileType.VOICE);
        msg.setSender(localUserId);
        msg.setReceiver(contactNumber);
        msg.setGroupId(groupChat ? contactNumber : null);
        msg.setType(groupChat ? MessageType.GROUPSEND : MessageType.NORMAL);
        msg.setTitle("");

        messages.add(msg);
        messageList.setSelection(messages.size() - 1);
        messageAdapter.notifyDataSetChanged();

        Message message = new Message();
        message.what = 56;
        message.obj = msg;
        uiHandler.sendMessageDelayed(message, 100);
    }

    @Override
    public void onRefresh() {
        // A pull-down on the message list is turned into handler code 5.
        uiHandler.sendEmptyMessage(5);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Looks up the group by contactNumber the first time and caches it. A null lookup is not
     * cached, so each later call queries again.
     */
    public GroupInfo getContactInfo() {
        if (contactInfo == null) {
            String id = contactNumber;
            contactInfo = GroupContactStore.getGroupById(this, localUserId, id);
        }
        return contactInfo;
    }

    @Override
    public void onLoggedIn() {
        runOnUiThread(new ChatPlaceholderRunnable(this));
    }

    @Override
    public void onDisconnected() {
    }

    protected void startCloudService() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, TaldaZoService.class);
        startService(intent);
    }

    /**
     * Walks the view tree recursively and attaches ChatTouchListener to every view that is not an
     * EditText, TextView, ImageButton or ViewPager. Button extends TextView, so buttons are
     * skipped as well. Containers get the listener and are also descended into.
     */
    public void handleKeyboard(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof TextView)
                && !(view instanceof ImageButton)
                && !(view instanceof ViewPager)) {
            view.setOnTouchListener(new ChatTouchListener(this));
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                handleKeyboard(innerView);
            }
        }
    }

    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * Any voice message that is playing is stopped before recording starts, so the two do not
     * overlap. Failures are only logged.
     */
    @Override
    public void onRecordStarted() {
        try {
            if (messageAdapter != null
                    && messageAdapter.getPlayingMessage() != null) {
                messageAdapter.stopPlayback();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Request code 3 is the photo picker opened by btnImage. Result codes 5 and 6 are checked
     * whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The picker returns the path to send in file_path and the source image in
                    // original_file_path. The message content is only the file name.
                    String filePath = data.getStringExtra("file_path");
                    String originalFilePath = data
                            .getStringExtra("original_file_path");
                    Date date = new Date();
                    XmppMessage msg = new XmppMessage(MessageOrientation.OUT,
                            date);
                    msg.setServerDate(date);
                    File file = new File(filePath);
                    msg.setFilePath(filePath);
                    msg.setOriginalFilePath(originalFilePath);
                    msg.setContent(file.getName());
                    msg.setFileType(MessageFileType.PHOTO);
                    msg.setSender(localUserId);
                    msg.setTitle("");
                    msg.setReceiver(contactNumber);
                    msg.setGroupId(groupChat ? contactNumber : null);
                    msg.setType(groupChat ? MessageType.GROUPSEND
                            : MessageType.NORMAL);

                    messages.add(msg);
                    messageAdapter.notifyDataSetChanged();
                    messageList.setSelection(messages.size() - 1);

                    // Photos use send code 44, while text uses 11.
                    taskExecutor.execute(new SendMessageTask(this,
                            44, msg));
            }
        }

        // Result code 5 closes the chat screen.
        if (resultCode == 5) {
            finish();
        }

        // Result code 6 renames the group title, and only in group mode.
        if (resultCode == 6) {
            if (groupChat) {
                contactName = data.getStringExtra("NAME");
                groupTitleView.setText(contactName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The sync task is queued before the activity finishes. It runs on singleExecutor, which
        // stays alive until onDestroy calls shutdown.
        singleExecutor.execute(new ContactSyncRunnable(this));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Back button: queues the retrying sync variant, then finishes.
                singleExecutor.execute(new RetryContactSyncRunnable(this));
                finish();
                break;
            case R.id.contactInfoBtn:
                // With no contact number, the current user's own info screen is opened instead.
                if (contactNumber == null) {
                    Intent currentUserIntent = new Intent(this,
                            UserInfoActivity.class);
                    startActivity(currentUserIntent);
                    break;
                }
                if (!groupChat) {
                    Intent intent = new Intent(this,
                            ContactDetailActivity.class);
                    intent.putExtra("cloudconstant_number", contactNumber);
                    intent.putExtra("cloudconstant_name", contactName);
                    intent.putExtra("contact_detail_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.groupInfoBtn:
                // Opened for a result, so onActivityResult can close this screen (code 5) or
                // update the group title (code 6).
                if (contactNumber != null && groupChat) {
                    Intent intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("cloudconstant_id", contactNumber);
                    intent.putExtra("cloudconstant_name", contactName);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.memberCountText:
                Intent intent = new Intent(this, GroupMemberActivity.class);
                intent.putExtra("cloudconstant_id", contactNumber);
                intent.putExtra("cloudconstant_name", contactName);
                startActivity(intent);
                break;
            case R.id.btnCall:
                if (!groupChat) {
                    callManager.showCallMenu(contactNumber, view);
                }
                break;
            case R.id.btnImage:
                // Private groups block photos here, and the same check guards voice mode and
                // sending text.
                if (groupChat && getContactInfo() != null
                        && getContactInfo().getGroupType().equals("private")) {
                    Toast.makeText(this, R.string.smack_sorry_group_private,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent i = new Intent(this, SelectPicActivity.class);
                startActivityForResult(i, 3);
                break;
            case R.id.keyboardToggleBtn:
                // Hides the soft keyboard before toggling the panel, so the two do not stack.
                MessageHelper.hideKeyboard(this);
                toggleFunctionPanel();
                if (pager.getVisibility() == View.VISIBLE) {
                    hidePanels();
                }
                break;
            case R.id.toVoiceButton:
                // Switching to voice input closes the keyboard and function panel and swaps the
                // mode buttons. It also closes the emoji pager if that was open.
                if (groupChat && getContactInfo() != null
                        && getContactInfo().getGroupType().equals("private")) {
                    Toast.makeText(this, R.string.smack_sorry_group_private,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                MessageHelper.hideKeyboard(this);
                functionPanel.setVisibility(View.GONE);
                toVoiceModeButton.setVisibility(View.GONE);
                toTextModeButton.setVisibility(View.VISIBLE);

                textInputLayout.setVisibility(View.GONE);
                voiceInputLayout.setVisibility(View.VISIBLE);
                if (pager.getVisibility() == View.VISIBLE) {
                    hidePanels();
                }
                break;
            case R.id.toTextButton:
                toVoiceModeButton.setVisibility(View.VISIBLE);
                toTextModeButton.setVisibility(View.GONE);

                textInputLayout.setVisibility(View.VISIBLE);
                voiceInputLayout.setVisibility(View.GONE);
                messageInput.requestFocus();
                if (pager.getVisibility() == View.VISIBLE) {
                    hidePanels();
                }
                break;
            case R.id.expandMoreBtn:
                functionPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSmile:
                // Opening emoji while in voice mode first switches back to text input, because
                // emoji go into the text box.
                if (voiceInputLayout.getVisibility() == View.VISIBLE) {
                    toVoiceModeButton.setVisibility(View.VISIBLE);
                    toTextModeButton.setVisibility(View.GONE);

                    textInputLayout.setVisibility(View.VISIBLE);
                    voiceInputLayout.setVisibility(View.GONE);
                }
                functionPanel.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                pagerContainer.setVisibility(View.VISIBLE);
                emojiPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSend:
                if (groupChat && getContactInfo() != null
                        && getContactInfo().getGroupType().equals("private")) {
                    Toast.makeText(this, R.string.smack_sorry_group_private,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                functionPanel.setVisibility(View.GONE);
                // Content is trimmed, so input made only of spaces counts as empty and shows the
                // tip instead of sending.
                String content = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MessageHelper.showToast(this, R.string.message_content_tip);
                    break;
                }

                // Being offline only shows a warning. The message is still added and queued.
                if (!MessageHelper.isNetworkAvailable(this)) {
                    MessageHelper.showToast(this, R.string.bad_connection);
                }

                Date msgDate = new Date();
                XmppMessage msg = new XmppMessage(MessageOrientation.OUT,
                        msgDate);
                msg.setServerDate(msgDate);
                msg.setContent(content);
                msg.setFileType(MessageFileType.MESSAGE);
                msg.setSender(localUserId);
                msg.setReceiver(contactNumber);
                msg.setGroupId(groupChat ? contactNumber : null);
                msg.setType(groupChat ? MessageType.GROUPSEND
                        : MessageType.NORMAL);
                msg.setTitle("");
                // Marked SENDING before it is shown, so the adapter can draw it as pending until
                // the send task reports back.
                msg.setSendStatus(SendStatus.SENDING);
                messages.add(msg);

                messageAdapter.notifyDataSetChanged();
                messageList.setSelection(messages.size() - 1);

                // If the pool has been shut down or rejects the task, the error is only logged.
                // The message stays in the list and the input is still cleared.
                try {
                    taskExecutor.execute(new SendMessageTask(this,
                            11, msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                messageInput.setText("");
                break;

            case R.id.messageInput:
                functionPanel.setVisibility(View.GONE);
                hidePanels();
                break;

            case R.id.tabFace:
                // Acts only when switching tabs. It restyles both tab buttons, shows the extra
                // icons, rebinds the first grid to category 0, and puts standardAdapter back on
                // the pager.
                if (currentFacePage != 0) {
                    faceTabButton
                            .setBackgroundResource(R.drawable.tab_stop_on_press);
                    stickerTabButton
                            .setBackgroundResource(R.drawable.tab_stop_press);
                    currentFacePage = 0;

                    tabIconFace.setImageDrawable(getResources().getDrawable(
                            R.drawable.xinglian1));
                    tabIconSticker.setImageDrawable(getResources().getDrawable(
                            R.drawable.xiaohuangji1));
                    extraIconOne.setVisibility(View.VISIBLE);
                    extraIconTwo.setVisibility(View.VISIBLE);
                    extraIconOne.setImageDrawable(getResources().getDrawable(
                            R.drawable.xiaohuangji1));
                    extraIconTwo.setImageDrawable(getResources().getDrawable(
                            R.drawable.xiaohuangji1));

                    bindGrid(gridFirst, currentFacePage, 0);
                    pager.setAdapter(standardAdapter);
                    standardAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tabSticker:
                // Sticker tab: same switch logic as the face tab, but it hides the extra icons and
                // puts stickerAdapter2 on the pager.
                if (currentFacePage != 1) {
                    faceTabButton
                            .setBackgroundResource(R.drawable.tab_stop_press);
                    stickerTabButton
                            .setBackgroundResource(R.drawable.tab_stop_on_press);
                    currentFacePage = 1;

                    tabIconFace.setImageDrawable(getResources().getDrawable(
                            R.drawable.xinglian1));
                    tabIconSticker.setImageDrawable(getResources().getDrawable(
                            R.drawable.xiaohuangji1));
                    extraIconOne.setVisibility(View.GONE);
                    extraIconTwo.setVisibility(View.GONE);
                    bindGrid(gridFirst, currentFacePage, 0);
                    pager.setAdapter(stickerAdapter2);
                    stickerAdapter2.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Call on the activity first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_activity);
        // Published and registered before any view is looked up, so from here on XMPP callbacks
        // reach this activity.
        instance = ChatActivity.this;
        XmppManager.addListener(this);

        // Runs before the click listeners are set. Views that get a click listener later keep
        // their touch listener as well.
        handleKeyboard(findViewById(R.id.root));
        showPanelButton = (TextView) findViewById(R.id.btnSmile);
        showPanelButton.setOnClickListener(this);
        photoButton = (TextView) findViewById(R.id.btnImage);
        photoButton.setOnClickListener(this);
        voiceCallButton = (TextView) findViewById(R.id.btnCall);
        voiceCallButton.setOnClickListener(this);
        expandButton = (TextView) findViewById(R.id.expandMoreBtn);
        expandButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        groupTitleView = (TextView) findViewById(R.id.groupTitle);
        groupTitleView.setOnClickListener(this);
        memberCountView = (TextView) findViewById(R.id.memberCountText);
        memberCountView.setOnClickListener(this);
        groupInfoButton = (Button) findViewById(R.id.groupInfoBtn);
        groupInfoButton.setOnClickListener(this);
        contactInfoButton = (Button) findViewById(R.id.contactInfoBtn);
        contactInfoButton.setOnClickListener(this);
        faceTabButton = (Button) findViewById(R.id.tabFace);
        faceTabButton.setOnClickListener(this);
        stickerTabButton = (Button) findViewById(R.id.tabSticker);
        stickerTabButton.setOnClickListener(this);

        moreToggleButton = (ImageButton) findViewById(R.id.keyboardToggleBtn);
        moreToggleButton.setOnClickListener(this);

        functionPanel = (LinearLayout) findViewById(R.id.function);
        functionPanel.setVisibility(View.GONE);

        emojiPanel = (LinearLayout) findViewById(R.id.emoticon);
        emojiPanel.setVisibility(View.GONE);

        settings = new AppSettings(this);
        // localUserId must be set before handleIntent, which passes it to the adapter.
        localUserId = UserSession.getAccountToken(settings);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        textInputLayout = (RelativeLayout) findViewById(R.id.editInputLayout);
        voiceInputLayout = (LinearLayout) findViewById(R.id.voiceInputLayout);

        pagerContainer = (LinearLayout) findViewById(R.id.bottom);
        tabIconFace = (ImageView) findViewById(R.id.tabFaceIcon);
        tabIconSticker = (ImageView) findViewById(R.id.tabStickerIcon);
        extraIconOne = (ImageView) findViewById(R.id.extraIconOne);
        extraIconTwo = (ImageView) findViewById(R.id.extraIconTwo);

        messageList = (PullDownLoadListView) findViewById(R.id.messageList);
        messageList.setPullModes(false, true);
        messageList.setPullRefreshEnable(true);
        messageList.setCacheColorHint(0);
        messageList.setXListViewListener(this);
        messageList.getmHeaderTimeView().setVisibility(View.GONE);
        // ALWAYS_SCROLL makes the list jump to the newest row whenever the data changes.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        callManager = new CallDialer(this, preferences, settings, null);

        pager = (ViewPager) findViewById(R.id.pager);

        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        toVoiceModeButton = (ImageButton) findViewById(R.id.toVoiceButton);
        toVoiceModeButton.setOnClickListener(this);
        toTextModeButton = (ImageButton) findViewById(R.id.toTextButton);
        toTextModeButton.setOnClickListener(this);
        voiceRecordButton = (Button) findViewById(R.id.recordButton);

        // The same activity is passed twice: as the context and as the receiver of the recording
        // callbacks.
        voiceTouchListener = new VoiceRecordTouchListener(this, this);
        voiceRecordButton.setOnTouchListener(voiceTouchListener);

        messageInput = (EditText) findViewById(R.id.messageInput);
        messageInput.setOnClickListener(this);
        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        // Called only after pager has been found above, because initPages sets its adapter.
        initPages(currentFacePage);

        // Runs last because it uses the views, localUserId and messageList prepared above.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any playing voice message is stopped so playback does not outlive the screen. Failures
        // are only logged.
        try {
            if (messageAdapter != null
                    && messageAdapter.getPlayingMessage() != null) {
                messageAdapter.stopPlayback();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The static reference and the XMPP listener are cleared so later callbacks do not reach a
        // destroyed activity.
        instance = null;
        XmppManager.removeListener(this);
        ((ExecutorService) taskExecutor).shutdown();
        // shutdown lets tasks already queued run but refuses new ones.
        singleExecutor.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Volume keys change the music stream with on-screen UI and a sound, and the event is
        // always consumed. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioManager != null) {
                // 调低
                audioManager.adjustSuggestedStreamVolume(
                        AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (audioManager != null) {
                // 调高
                audioManager.adjustSuggestedStreamVolume(
                        AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(ChatActivity.class.getSimpleName(), "super.onNewIntent(intent)");
        super.onNewIntent(intent);
        // The intent is handled before setIntent, so later getIntent calls return the new intent
        // only after the screen has been reconfigured.
        handleIntent(intent);
        this.setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on a group chat, messages are cleared if the group conversation no longer exists
        // locally. The cached group record is reloaded either way.
        if (groupChat) {
            if (!ChatStore.hasGroupChat(this, localUserId, contactNumber)) {
                messages.clear();
                messageAdapter.notifyDataSetChanged();
            }
            contactInfo = GroupContactStore.getGroupById(this, localUserId,
                    contactNumber);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this screen as the foreground chat until onStop.
        visibleInstance = this;
        // If the service is ready, the balance is checked directly. Otherwise, a stored account
        // with a password has its username and Base64-encoded password written to the default
        // preferences and the service is started. The balance is then checked only if the service
        // reports ready right after startService.
        if (TaldaZoService.isReady()) {
            TaldaZoService.getInstance().checkAccountBalance();
        } else {
            AccountInfo acc = UserSession.getAccount(settings);
            String password;
            if (acc != null
                    && (password = acc.getPassword()) != null) {
                savePreference("pref_username_key", acc.getCode());
                savePreference("pref_passwd_key",
                        Base64Util.encode(password));

                startCloudService();
                if (TaldaZoService.isReady()) {
                    TaldaZoService.getInstance().checkAccountBalance();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, so getVisibleInstance returns null while the screen is not visible.
        visibleInstance = null;
    }

}
