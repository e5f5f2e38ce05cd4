/*
 * Lists chat conversations, both one-to-one and group, in a cursor-backed list with a search
 * header that filters it. onCreate registers this activity as an XMPP state listener, which
 * onDestroy removes again, and then builds the views, the adapter and loader 0. Search text
 * reaches filterList, which restarts loader 0 with or without a filter key. A tap opens
 * ChatActivity in group or single-contact mode and, for unread rows, starts a background task with
 * the row id. A long press shows a two-item menu whose choices go to a dialog listener.
 */
package hk.pridefen.taldazo.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.ChatListAdapter;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.conference.ConferenceGroupOperationUtils;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.ui.TaldazoNumberChooseActivity;
import hk.pridefen.taldazo.ui.MessageActivity;
import hk.pridefen.taldazo.view.ContactSearchCallback;
import hk.pridefen.taldazo.view.ContactSearchView;
import hk.pridefen.taldazo.view.SearchTextListener;
import hk.pridefen.taldazo.xmpp.ChatActivity;
import hk.pridefen.taldazo.xmpp.XmppManager;
import hk.pridefen.taldazo.xmpp.XmppMessage;
import hk.pridefen.taldazo.xmpp.XmppStateListener;

public class IMTabActivity extends FragmentTabActivityBase implements OnClickListener,OnItemClickListener,OnItemLongClickListener,XmppStateListener{
	protected ListView chatList;//聊天列表
	private ContactSearchView searchView;
	private Button newChatButton;
	private SharedPreferences prefs;
	String username;
	TextView headerText;
	private ConferenceGroupOperationUtils groupManager;
	ChatListAdapter adapter = null;
	private Settings settings;
	/**
	 * Filled in initViews with two menu labels; showConversationMenu shows them, so it relies on
	 * initViews having run.
	 */
	private String[] dialogItems = new String[2];
	private LoaderCallbacks<Cursor> loaderCallbacks = new IMTabLoaderCallbacks(
			this);
	/**
	 * Package-visible names of the conversation columns, including every column the click handlers
	 * below read.
	 */
	static final String[] COLUMNS = new String[] { "_id",
			"ROSTERNAME", "ROSTERNUMBER",
			"GROUPID", "GROUPCODE",
			"GROUPNAME", "lookupkey",
			"CONTACTID", "spellchar",
			"LASTMESSAGE", "LASTCHATTIME",
			"UNREADMESSAGECOUNT", "FILETYPE",
			"MESSAGETYPE" };
	/**
	 * Both search listeners are built at field initialisation with this activity and attached to
	 * the search view in initViews.
	 */
	private SearchTextListener searchTextListener = new IMTabSearchListener(this);
	private ContactSearchCallback searchListener = new IMTabRefreshListener(this);
	
	/**
	 * The menu lists dialogItems, and their click listener receives jid and Number; the neutral
	 * button only closes the menu.
	 */
	private void showConversationMenu(final String Number,final String jid) {
		new AlertDialog.Builder(this)
				.setItems(dialogItems,new IMTabDialogClickListener(this, jid, Number))
				.setNeutralButton(getString(R.string.taldazo_cancel), null)
				.setTitle(getString(R.string.msg_Menu)).show();
	}

	private void initViews() {
		chatList = (ListView) findViewById(R.id.calllog_list);
		chatList.setOnItemClickListener(this);
		chatList.setOnItemLongClickListener(this);
		chatList.setCacheColorHint(0);

		searchView = new ContactSearchView(this, getString(R.string.taldazo_search_im));
		searchView.setListeners(searchTextListener, searchListener);
		searchView.getRl_helper().setVisibility(View.GONE);
		// The header is added before initAdapter calls setAdapter, the order older ListView
		// versions require; it takes position 0 in the list.
		chatList.addHeaderView(searchView);

		initAdapter();
		newChatButton = (Button) findViewById(R.id.create_newchat);
		newChatButton.setOnClickListener(this);
		dialogItems[0] = getString(R.string.groupchat_delete_rosteritem_title);
		dialogItems[1] = getString(R.string.groupchat_delete_roster_title);
		headerText = (TextView) findViewById(R.id.title_text);
		
		View ads=findViewById(R.id.ads);
		if(AdvFactoryLoader.showAlimamaView(this, ads, "")){
			ads.setVisibility(View.VISIBLE);
		}else{
			ads.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty condition gives a null bundle, so loader 0 restarts unfiltered; for example,
	 * "ann" gives a bundle with cloudconstant_key set to "ann".
	 */
	final void filterList(String condition) {
		Bundle bundle = null;
		if (!TextUtils.isEmpty(condition)) {
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", condition);
		}
		// restartLoader throws away the running loader and queries again, unlike initLoader, which
		// would keep the old results.
		getSupportLoaderManager().restartLoader(0, bundle, loaderCallbacks);
	}

	private void initAdapter() {
		// The adapter gets the list view and no cursor at first.
		adapter = new ChatListAdapter(this, chatList, null);
		chatList.setAdapter(adapter);
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
	}

	/**
	 * Package-private so helper classes built with this activity can open the message screen.
	 */
	final void openMessages() {
		startActivity(new Intent(this,MessageActivity.class));
	}

	final void clearPlaceholder() {
	}

	@Override
	public void onMessage(XmppMessage message, org.b.a.d.k packet) {
		
	}

	@Override
	public void onError(String jid) {
		// runOnUiThread makes the title update run on the main thread, whatever thread reports the
		// error.
		runOnUiThread(new IMTabTitleSetter(this));
	}

	@Override
	public void onLoggedIn() {
	}

	@Override
	public void onDisconnected() {
	}
	
	@Override
	public void onClick(View v) {
		int res=v.getId();
		if(res==R.id.create_newchat){
			Intent intent=new Intent(this,TaldazoNumberChooseActivity.class);
			intent.putExtra("type", "chat");
			startActivity(intent);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_tab);
		settings = new AppSettings(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		username = prefs.getString("pref_username_key", "");
		groupManager = new ConferenceGroupOperationUtils(this, prefs,
				null);
		// Registered before the views are built, and removed in onDestroy so the manager stops
		// calling a destroyed activity.
		XmppManager.addListener(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XmppManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		// the search header row carries no cursor
		if (cursor == null)
			return;
		String groupId = cursor.getString(cursor
				.getColumnIndex("GROUPID"));
		String name = cursor.getString(cursor
				.getColumnIndex("ROSTERNAME"));
		int contactId = cursor.getInt(cursor.getColumnIndex("CONTACTID"));
		String number = cursor.getString(cursor
				.getColumnIndex("ROSTERNUMBER"));
		int messageCount = cursor.getInt(cursor
				.getColumnIndex("UNREADMESSAGECOUNT"));
		Intent intent = new Intent(this, ChatActivity.class);
		// A non-empty group id makes this a group chat: the title comes from GROUPNAME, the number
		// extra carries the group id, and group_chat is true; otherwise the contact id and roster
		// number are sent.
		if (!TextUtils.isEmpty(groupId)) {
			name = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
			intent.putExtra("cloudconstant_number", groupId);
			intent.putExtra("group_chat", true);
		}else {
			intent.putExtra("cloudconstant_contactid", contactId);
			intent.putExtra("cloudconstant_number", number);
		}
		intent.putExtra("cloudconstant_name", name);
		// The unread count is passed whether or not it is zero.
		intent.putExtra("UNREADMESSAGECOUNT", messageCount);
		startActivity(intent);
		// Only rows with at least one unread message start the background task, which gets this
		// row's _id.
		if (messageCount > 0) {
			int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			new Thread(new IMTabTask(this,rowId)).start();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View convertView,
			int position, long id) {
		try {
			Object object = adapter.getItemAtPosition(position);
			if (object instanceof Cursor) {
				Cursor cr = (Cursor) object;
				// Both values are column indexes, not data; the menu appears only when the
				// ROSTERNUMBER column exists.
				int rosterNumber = cr
						.getColumnIndex("ROSTERNUMBER");
				int groupID = cr.getColumnIndex("GROUPID");
				if (rosterNumber >= 0) {
					// The roster number goes in as Number and the group id as jid.
					showConversationMenu(cr.getString(rosterNumber),
							cr.getString(groupID));
				}
			}
			// Consumes the long press even when no menu was shown, so no ordinary click follows.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
	
}
