package hk.pridefen.taldazo.ui;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.widget.ListView;

import hk.pridefen.taldazo.FragmentActivityBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.ContactCursorAdapter2;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactListStrategy;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.view.ContactSearchView;
import hk.pridefen.taldazo.view.LetterListView;

import java.util.List;

/**
 * Setup referrer: a searchable list of system contacts; one of the tapped contact's numbers is
 * submitted as the user's referrer.
 */
public class SetupReferrerActivity extends FragmentActivityBase implements StringCallback {

	Handler handler = new ReferrerMessageHandler(this);
	Settings settings;
	ContactCursorAdapter2 contactAdapter = null;
	ContactListStrategy contactManager = null;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactsLoaderCallbacks(this);

	void restartSearch(String key) {
		Bundle b = null;
		if (!TextUtils.isEmpty(key)) {
			b = new Bundle();
			b.putString("cloudconstant_key", key);
		}
		getSupportLoaderManager().restartLoader(0, b, loaderCallbacks);
	}

	void submitReferrer(String number) {
		String userNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_username_key", "");
		new ReferrerSubmitTask(this, userNumber, number).execute();
	}

	/**
	 * A contact was tapped (lookup key): its numbers are offered in a dialog.
	 */
	@Override
	public void onResult(String lookup) {
		StringBuilder name = new StringBuilder();
		List<String> numbers = ContactQueries.getNumbersByLookup(this, lookup, name);
		if (numbers != null && numbers.size() > 0) {
			new AlertDialog.Builder(this).setTitle(name.toString())
					.setItems(numbers.toArray(new String[0]), new ReferrerItemClickListener(this, numbers))
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_referrer_layout);
		settings = new AppSettings(this);
		contactManager = ContactListStrategy.createContactListStrategy();
		findViewById(R.id.setup_referrer_close).setOnClickListener(new ReferrerCloseListener(this));
		ListView listView = (ListView) findViewById(R.id.list);
		ContactSearchView searchView = new ContactSearchView(this);
		searchView.setSearchTextListener(new ReferrerTextListener(this));
		listView.addHeaderView(searchView);
		contactAdapter = new ContactCursorAdapter2(this, null, this);
		listView.setAdapter(contactAdapter);
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
		contactManager.attach(this, listView, (LetterListView) findViewById(R.id.contact_letter_view), contactAdapter);
	}
}
