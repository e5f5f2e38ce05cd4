package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import hk.taldazo.common.util.CryptoUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.events.EventDispatcher;
import hk.pridefen.taldazo.parser.JsonResponseParser;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

/**
 * Background task that reads phone contacts, uploads them and keeps those whose numbers the server
 * returns. Its result is -1 on failure, 0 when nothing is updated, or else the count of contacts
 * kept.
 */
class UploadContactsTask extends AsyncTask<Void, Void, Integer> {

	final ContactSyncer syncManager;
	private final Activity activity;
	private ProgressDialog progressDialog;
	private final boolean silent;

	public UploadContactsTask(ContactSyncer syncManager, Activity activity,
			boolean silent) {
		this.syncManager = syncManager;
		this.activity = activity;
		this.silent = silent;
	}

	// 上传本地通讯录到服务器
	@SuppressWarnings("unchecked")
	private List<String> uploadContacts(String localNumber,
			Map<String, ContactInfo> contacts) {
		// Returns null if building the request or posting it fails. Callers treat null as failure
		// and an empty list as no match.
		List<String> result = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("user_number", localNumber);
			JSONArray array = new JSONArray();
			// The map is keyed by number, so each number is sent once, with the name from its
			// ContactInfo.
			for (String number : contacts.keySet()) {
				JSONObject item = new JSONObject();
				item.put("number", number);
				item.put("name", contacts.get(number).getUsername());
				array.put(item);
			}
			jo.put("contact_list", array);

			String url = LabelFormatter.getPrefixedText(activity,
					R.string.api_upload_contacts);
			ApiRequest req = new ApiRequest(url, jo, new JsonResponseParser());
			// The cast expects the parser to yield a list of number strings. Any other type throws
			// ClassCastException, which the catch turns into null.
			result = (List<String>) NetUtil.postRequest(activity, req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 同步本地通讯录
	protected Integer syncContacts(Void... params) {
		final int resultOK = 0;
		final int resultFailed = -1;

		// 本地通讯录
		Map<String, ContactInfo> contacts = new HashMap<String, ContactInfo>();

		// 查询本地手机通讯录
		Cursor contactCursor = null;
		if (Build.VERSION.SDK_INT > 7) {
			contactCursor = ContactQueries.queryPhonesBySortKey(activity);
		} else {
			contactCursor = ContactQueries.queryPhonesByName(activity);
		}
		// 如果未能读取通讯录，则返回
		if (contactCursor == null) {
			return resultOK;
		}
		// 如果没有通讯录数据，则返回
		if (contactCursor.getCount() == 0) {
			return resultOK;
		}

		Map<String, String> phoneMap = new HashMap<String, String>();
		contactCursor.getColumnIndex("_id");
		int indexName = contactCursor.getColumnIndex("display_name");
		int indexPhone = contactCursor.getColumnIndex("data1");
		int indexLookup = contactCursor.getColumnIndex("lookup");
		int indexContactId = contactCursor.getColumnIndex("contact_id");
		int indexSortKey = contactCursor.getColumnIndex("sort_key");

		// 保存通讯录信息
		StringBuffer sb = new StringBuffer("");
		// Every row feeds the digest, including rows skipped below, so the stored summary changes
		// when any name or number changes.
		while (contactCursor.moveToNext()) {
			String name = contactCursor.getString(indexName);

			String phone = contactCursor.getString(indexPhone);
			int contactId = contactCursor.getInt(indexContactId);
			sb.append(name + phone);

			String sortKey = null;
			if (indexSortKey >= 0) {
				sortKey = contactCursor.getString(indexSortKey);
			}

			String lookup = contactCursor.getString(indexLookup);

			// A row needs a phone. If the cursor has a sort_key column, rows with an empty sort
			// key are dropped too.
			if (!TextUtils.isEmpty(phone)
					&& !(indexSortKey >= 0 && TextUtils.isEmpty(sortKey))) {
				name = name.trim();

				// save the contact
				phone = ContactQueries.normalizePhoneNumber(phone);
				// Strips the country prefix so one number with or without it maps to one key, e.g.
				// "+8613912345678" becomes "13912345678".
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				} else if (phone.startsWith("0086")) {
					phone = phone.substring(4);
				}
				// 禁止上传非数字的号码
				if (TextUtils.isDigitsOnly(phone)
						&& ContactQueries.isNumberAllowed(phone)) {
					// The first row for a number wins. Later rows with the same number are
					// skipped, even under another name.
					if (!phoneMap.containsKey(phone)) {
						phoneMap.put(phone, lookup);

						ContactInfo info = new ContactInfo();
						info.setUsername(name);
						info.setPhone(phone);
						info.setLookupKey(lookup);
						info.setContactId(contactId);
						info.setSortKey(sortKey);
						info.setUserSpell(ContactQueries
								.getInitialLetter(sortKey));

						contacts.put(phone, info);
					}
				}
			}
		}

		contactCursor.close();
		// 通讯录为空，则退出
		if (contacts.size() == 0) {
			return resultOK;
		}

		// 保存通讯录摘要到shared preference
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// The digest is saved before the upload, so it is stored even when the upload then fails.
		String mc = CryptoUtils.digest(sb.toString());
		pref.edit().putString(activity.getString(R.string.Contacts_key), mc)
				.commit();

		// 上传通讯录
		String localNumber = pref.getString("pref_username_key", "");
		List<String> result = uploadContacts(localNumber, contacts);
		if (result != null && result.size() > 0) {
			// 保留服务器返回的号码对应的联系人
			Set<ContactInfo> wechatContacts = new HashSet<ContactInfo>();
			// Returned numbers with no local contact are ignored.
			for (String number : result) {
				ContactInfo info = contacts.get(number);
				if (info != null) {
					wechatContacts.add(info);
				}
			}

			if (wechatContacts.size() > 0) {
				syncManager.syncContacts(wechatContacts);
			}

			// Zero here means the server answered but no returned number matched.
			return wechatContacts.size();

		} else if (result == null) {
			return resultFailed;
		} else {
			return resultOK;
		}
	}

	// 显示结果
	protected void showResult(Integer result) {
		// Runs on the UI thread. The dialog exists only when not silent.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Cleared on every outcome so a later sync can start.
		syncManager.syncing = false;
		// Listeners refresh on 0 or positive results, not on failure.
		if (result >= 0) {
			EventDispatcher.getInstance().dispatchRefresh();
		}

		// 非静默模式下显示结果
		if (!silent) {
			if (result < 0) {
				Toast.makeText(activity, R.string.sync_contacts_failed,
						Toast.LENGTH_SHORT).show();
			} else if (result == 0) {
				Toast.makeText(activity, R.string.sync_contacts_no_update,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.sync_contacts_success,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return syncContacts(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			progressDialog = ProgressDialog.show(activity, null,
					activity.getString(R.string.sync_contacts_message_upload),
					true, true);
			progressDialog.show();
		}
	}

}
