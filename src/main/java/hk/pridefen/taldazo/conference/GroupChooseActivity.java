/*
 * Shows the user's groups in a list fed by a cursor loader, starts a group sync that drives the
 * progress bar, and turns a chosen group into a group-chat screen. onCreate runs its steps in a
 * fixed order: the presenter and the views exist before the list is wired and the sync starts. The
 * item click listener and the loader callbacks are separate classes, each given this activity when
 * it is built.
 */
package hk.pridefen.taldazo.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.GroupCursorAdapter;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.tab.FragmentTabActivityBase;
import hk.pridefen.taldazo.xmpp.ChatActivity;

import java.util.ArrayList;

/**
 * User interface controller that lets the user choose a group and opens its group chat.
 */
public class GroupChooseActivity extends FragmentTabActivityBase implements
		View.OnClickListener {

	private ConferenceGroupOperationUtils presenter;
	private Button backButton;
	private ListView listView;
	GroupCursorAdapter adapter = null;
	SharedPreferences preferences;
	ProgressBar progressBar;
	private LoaderCallbacks<Cursor> loaderCallbacks = new GroupChooseLoaderCallbacks(this);
	
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		backButton = (Button) findViewById(R.id.group_choose_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.group_choose_grouplist);
	}

	/**
	 * The sync is left to the presenter, which is handed the progress bar to update.
	 */
	private void startLoading(ProgressBar progressBar) {
		presenter.syncGroups(progressBar);
	}
	
	/**
	 * Launches the chat screen in group mode; the group id fills both the id and number extras,
	 * and the member list comes from GroupContactStore for that id. The activity then finishes, so
	 * backing out of the chat skips this chooser.
	 */
	final void openGroupChat(String groupId, String groupName) {
		Intent intent = new Intent(GroupChooseActivity.this,
				ChatActivity.class);
		intent.putExtra("cloudconstant_id", groupId);
		intent.putExtra("cloudconstant_name", groupName);
		intent.putExtra("group_chat", true);
		intent.putExtra("cloudconstant_number", groupId);
		intent.putParcelableArrayListExtra("cloudconstant_data",
				(ArrayList<? extends Parcelable>) GroupContactStore.getMembers(
						GroupChooseActivity.this, groupId));
		GroupChooseActivity.this.startActivity(intent);
		GroupChooseActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.group_choose_back:
			this.finish();
			break;
		}

	}

	private void setupList() {
		// The adapter starts with no cursor; loader 0 supplies one through the callbacks.
		adapter = new GroupCursorAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupChooseItemClickListener(this));
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_choose);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		presenter = new ConferenceGroupOperationUtils(this, preferences, null);
		initViews();
		setupList();
		startLoading(progressBar);
	}

}
