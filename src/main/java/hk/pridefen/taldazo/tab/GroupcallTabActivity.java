/*
 * Shows the user's conference groups in a cursor-backed list and sends taps to other screens.
 * onCreate reads the default preferences and the stored username, builds a group-operation helper,
 * wires the views, attaches an adapter with no cursor, starts loader 0 and then asks the helper to
 * sync groups while showing the progress bar. A tap on a group row opens its member screen. A long
 * press opens a confirmation dialog whose wording depends on whether the user founded the group,
 * and the confirm button goes to a separate dialog listener.
 */
package hk.pridefen.taldazo.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.GroupCursorAdapter;
import hk.pridefen.taldazo.conference.ConferenceGroupOperationUtils;
import hk.pridefen.taldazo.conference.GroupCreateActivity;
import hk.pridefen.taldazo.conference.GroupMemberActivity;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.ui.TaldazoNumberChooseActivity;
import hk.pridefen.taldazo.view.QLXListView;

public class GroupcallTabActivity extends FragmentTabActivityBase implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	SharedPreferences prefs;
	ProgressBar progressBar;

	QLXListView listView = null;
	GroupCursorAdapter adapter = null;
	private TextView createGroupView;// 创建群组
	private Button callButton;
	ConferenceGroupOperationUtils groupManager;
	String username;

	/**
	 * Built once at field initialisation with this activity, and handed to initLoader in
	 * initAdapter.
	 */
	private LoaderCallbacks<Cursor> loaderCallbacks = new GroupcallLoaderCallbacks(
			this);

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.refresh_progress);
		callButton = (Button) findViewById(R.id.call_number);
		callButton.setOnClickListener(this);

		createGroupView = (TextView) findViewById(R.id.create_group);
		createGroupView.setOnClickListener(this);

		listView = (QLXListView) findViewById(R.id.calllog_list);
		// A cache colour hint of 0 keeps the list background transparent while it scrolls.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setXListViewListener(new GroupcallTabListener(this));
		listView.setPullEnabled(false, true);
		
		View ads=findViewById(R.id.ads);
		// The ad view is shown only when AdvFactoryLoader reports that it filled it; otherwise
		// GONE so it takes no layout space.
		if(AdvFactoryLoader.showAlimamaView(this, ads, "")){
			ads.setVisibility(View.VISIBLE);
		}else{
			ads.setVisibility(View.GONE);
		}
	}

	/**
	 * Final and package-private, so other classes in this package can start a group sync with a
	 * progress bar of their choice.
	 */
	final void startLoading(ProgressBar bar) {
		groupManager.syncGroups(bar);
	}

	private void initAdapter() {
		// The adapter starts with no cursor; loader 0 is started right after, with no arguments,
		// through loaderCallbacks.
		adapter = new GroupCursorAdapter(this, null);
		listView.setAdapter(adapter);
		// initLoader reuses an existing loader with id 0 if one is already running for this
		// activity, instead of starting a new query.
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
	}


	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.call_number) {
			Intent intent = new Intent(this, TaldazoNumberChooseActivity.class);
			intent.putExtra("type", "call");
			startActivity(intent);
		} else if (viewID == R.id.create_group) {
			startActivity(new Intent(this, GroupCreateActivity.class));
		}
	}

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.groupcall_tab);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		groupManager = new ConferenceGroupOperationUtils(this, prefs,
				null);
		// Kept to compare against each group's founder on long press.
		username = prefs.getString("pref_username_key", "");
		initViews();
		initAdapter();
		// Must run after initViews, which assigns progressBar, and after groupManager is built
		// above.
		startLoading(progressBar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		// Rows that are not cursors are ignored, so a tap there does nothing.
		if (object instanceof Cursor) {
			Cursor cursor = (Cursor) object;
			String groupID = cursor.getString(cursor
					.getColumnIndex("GROUPID"));
			String groupName = cursor.getString(cursor
					.getColumnIndex("NAME"));
			Intent intent = new Intent(this, GroupMemberActivity.class);
			intent.putExtra("cloudconstant_id", groupID);
			intent.putExtra("cloudconstant_name", groupName);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			Object object = parent.getItemAtPosition(position);
			if (object instanceof Cursor) {
				Cursor cursor = (Cursor) object;
				int index1 = cursor.getColumnIndex("GROUPID");
				int index2 = cursor.getColumnIndex("GROUPFOUNDER");
				String groupid = cursor.getString(index1);
				String groupfounder = cursor.getString(index2);
				String deleteTitle = getString(R.string.taldazo_delete);
				String deleteMessage = getString(R.string.exit_group_title);
				// When the row's founder equals the stored username, the default exit wording is
				// replaced with dissolve wording; any other founder keeps the exit wording.
				if (username.equals(groupfounder)) {
					deleteTitle = getString(R.string.disolve_group);
					deleteMessage = getString(R.string.disolve_group_dialog);
				}
				// The positive button passes the founder and group id to
				// GroupcallDialogClickListener; the negative button only closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle(deleteTitle)
						.setMessage(deleteMessage)
						.setPositiveButton(R.string.positive_button,
								new GroupcallDialogClickListener(this,groupfounder,groupid))
						.setNegativeButton(R.string.negative_button, null)
						.create().show();
			}
			// Returned even when the item is not a cursor, so the long press is consumed; false is
			// returned only when an exception is caught.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
