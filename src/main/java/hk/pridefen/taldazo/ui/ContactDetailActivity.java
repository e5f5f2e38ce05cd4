/*
 * Shows the details of one contact or bare number: a ContactCard header above a list of that
 * party's call records, which CallLogLoadTask fills into callLogs for CallLogAdapter2. onCreate
 * reads the intent extras and must set callManager and the contact fields before initViews,
 * because the header card and the adapter are built from them. Tapping a record opens the call
 * menu for its number, and the edit button opens the system contact editor. A contact returned for
 * request code 1 links the shown number to that contact and then refreshes on a background thread.
 */
package hk.pridefen.taldazo.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adapter.CallLogAdapter;
import hk.pridefen.taldazo.adapter.CallLogAdapter2;
import hk.pridefen.taldazo.model.CallRecord;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactItem;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.calllog.CallLogTask;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactDetailActivity extends SettingActivityBase implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	static final String[] callLogProjection = { "_id", "number", "name", "date", "type", "duration", "numberlabel",
			"numbertype" };
	static final String[] syncProjection = { "_id", "calloutype", "syscallLogId" };
	private LinearLayout backButton;
	private ImageView editButton;
	private ListView listView;
	private View headerView;
	ContactCard contactHeader;
	int contactId;
	private String contactName = null;
	String contactNumber = null;
	private String contactKey = null;
	CallLogAdapter2 logAdapter = null;
	private SharedPreferences preferences;
	// 2 shows a bare number without a contact key
	private int detailType = 0;
	private CallDialer callManager;
	/**
	 * The adapter is built on this same list instance, so whatever fills it must then notify
	 * logAdapter for rows to appear; being final keeps that shared reference valid.
	 */
	final List<CallRecord> callLogs = new ArrayList<CallRecord>();
	private Settings database;

	/**
	 * Picks a label by calendar day: the same day as nowTime uses TODAY_FORMAT, the day matching
	 * yesterday uses YESTERDAY_FORMAT, any other day of the current year uses OTHER_DAY_FORMAT,
	 * and older years fall back to DateUtils. The caller must pass yesterday already set one day
	 * before nowTime. Because each check compares its own year, a call on the last day of the
	 * previous year still gets the yesterday label when nowTime is the first day of a year.
	 */
	final String formatDate(Calendar nowTime, Calendar yesterday, Date callDate) {
		String dateText = null;
		// Date.getYear counts from 1900, and getMonth is zero-based like Calendar.MONTH, so only
		// the year needs shifting before comparing.
		int callLogYear = callDate.getYear() + 1900;
		int callLogMonth = callDate.getMonth();
		int callLogDay = callDate.getDate();
		if (nowTime.get(Calendar.YEAR) == callLogYear && nowTime.get(Calendar.MONTH) == callLogMonth
				&& nowTime.get(Calendar.DAY_OF_MONTH) == callLogDay) {
			dateText = CallLogTask.TODAY_FORMAT.format(callDate);
		} else if (yesterday.get(Calendar.YEAR) == callLogYear
				&& yesterday.get(Calendar.MONTH) == callLogMonth && yesterday.get(Calendar.DAY_OF_MONTH) == callLogDay) {
			dateText = CallLogTask.YESTERDAY_FORMAT.format(callDate);
		} else if (nowTime.get(Calendar.YEAR) == callLogYear) {
			dateText = CallLogTask.OTHER_DAY_FORMAT.format(callDate);
		} else {
			dateText = DateUtils.formatDateTime(callDate);
		}
		return dateText;
	}

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.header_back_layout);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.contact_listview);
		listView.setOnItemClickListener(this);
		editButton = (ImageView) findViewById(R.id.info_edit_button);
		editButton.setOnClickListener(this);
		editButton.setVisibility(contactId > 0 ? View.VISIBLE : View.GONE);
		headerView = View.inflate(this, R.layout.contact_detail_header, null);
		contactHeader = new ContactCard(this, headerView, callManager, detailType, contactId, contactName, contactNumber,
				contactKey);
		// The header takes list position 0 with no data, so a tap on it reaches onItemClick as a
		// null item and shows the unknown-number toast.
		listView.addHeaderView(headerView);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		logAdapter = new CallLogAdapter2(this, callLogs);
		listView.setAdapter(logAdapter);
		// With no number from the intent and none on the card, no load is started and the list
		// stays empty.
		if (contactNumber != null || contactHeader.getNumberCount() > 0) {
			new CallLogLoadTask(this).execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			ContactItem contactInfo = ContactQueries.readContactFromUri(this, uri);
			if (contactInfo != null) {
				String displayName = contactInfo.getLabel();
				String lastId = uri.getLastPathSegment();
				// Listeners are told that the number now belongs to displayName before local state
				// changes; contactId then comes from the URI's last segment, which must be numeric
				// for parseInt.
				CallLogAdapter.notifyListeners(displayName, contactNumber);
				contactId = Integer.parseInt(lastId);
				editButton.setVisibility(contactId > 0 ? View.VISIBLE : View.GONE);
				contactHeader.setContactInfo(contactId, displayName);
				new Thread(new RefreshRunnable(this)).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_layout:
			finish();
			break;
		case R.id.info_edit_button:
			if (contactId > 0) {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				Uri urlX = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				intent.setData(urlX);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailType = getIntent().getIntExtra("contact_detail_type", 0);
		contactKey = getIntent().getStringExtra("cloudconstant_key");
		// Only detail type 2 may arrive without a contact key; any other keyless start closes
		// before the layout is set, leaving every view and field uninitialised.
		if (detailType != 2 && TextUtils.isEmpty(contactKey)) {
			finish();
			return;
		}
		setContentView(R.layout.contact_detail_layout);
		database = new AppSettings(this);
		contactName = getIntent().getStringExtra("cloudconstant_name");
		contactNumber = getIntent().getStringExtra("cloudconstant_number");
		contactId = getIntent().getIntExtra("cloudconstant_id", 0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		callManager = new CallDialer(this, preferences, database, null);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CallRecord cl = (CallRecord) parent.getItemAtPosition(position);
		String number;
		if (cl != null && cl.getNumber() != null) {
			number = cl.getNumber();
			callManager.showCallMenu(number, view);
		} else {
			MessageHelper.showToast(this, R.string.call_log_unknown);
		}
	}
}
