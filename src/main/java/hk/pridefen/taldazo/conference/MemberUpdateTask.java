/*
 * Adds members to a group on the server, then inserts them into the local store, behind a progress
 * dialog that cannot be cancelled. The body sends user_number, group_id and a member array of
 * phone/name pairs to the add-user URL. The reply's text is shown as a toast when it is not empty.
 * onMembersAdded is called from doInBackground, on the worker thread. It gets true only when the
 * server reports success and the local insert also succeeds.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberUpdateTask extends AsyncTask<Void, Void, String> {
	final ConferenceGroupOperationUtils owner;
	private String groupId;
	private List<GroupMember> members;
	private int mode;
	private ProgressDialog progressDialog;

	public MemberUpdateTask(ConferenceGroupOperationUtils owner,
			String groupId, List members, int mode) {
		this.owner = owner;
		this.groupId = groupId;
		this.members = members;
		this.mode = mode;
	}

	@Override
	protected String doInBackground(Void... params) {
		String text = null;
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_number", owner.username);// 操作数据的人
			jsonObject.put("group_id", groupId);
			// An empty member list sends an empty array instead of failing, unlike the comma join
			// in MemberRemoveTask.
			JSONArray memberArray = new JSONArray();
			for (GroupMember member : members) {
				JSONObject contactObj = new JSONObject();
				contactObj.put("phone", member.getMemberNumber());
				contactObj.put("name", member.getMemberName());
				memberArray.put(contactObj);
			}

			jsonObject.put("member", memberArray);

			final String URL = LabelFormatter.getPrefixedText(owner.context,
					R.string.url_group_add_user);
			ApiRequest request = new ApiRequest(URL, jsonObject,
					new ResultMapParser());
			// If postRequest yields null, result.get throws and the catch reports failure with no
			// toast.
			Map<String, Object> result = (Map<String, Object>) NetUtil.postRequest(owner.context,
					request);
			String finalResult = (String) result.get("result");
			text = (String) result.get("text");
			if ("success".equals(finalResult)) {
				boolean insertSuccess = GroupContactStore.insertMembers(
						owner.context, groupId, members, mode);
				// The member screen is flagged for refresh only after a successful local insert.
				if (insertSuccess) {
					//used to refresh the member list.
					if (GroupMemberActivity.getInstance() != null) {
						GroupMemberActivity.getInstance().setNeedRefresh(true);
					}
				}
				if (owner.listener instanceof ConferenceGroupListener) {
					((ConferenceGroupListener) owner.listener)
							.onMembersAdded(insertSuccess);
				}
			} else {
				if (owner.listener instanceof ConferenceGroupListener) {
					((ConferenceGroupListener) owner.listener)
							.onMembersAdded(false);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();

			if (owner.listener instanceof ConferenceGroupListener) {
				((ConferenceGroupListener) owner.listener).onMembersAdded(false);
			}
			text = null;
		}
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		// Server text is shown for success and failure replies alike.
		if (!TextUtils.isEmpty(result)) {
			Toast.makeText(owner.context, result, Toast.LENGTH_SHORT).show();
		}
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// If showing the dialog throws, the error is printed and the field stays null, so
		// onPostExecute skips the dismissal.
		try {
			progressDialog = ProgressDialog.show(owner.context, null,
					owner.context.getString(R.string.waiting_on_request), true,
					false);
			progressDialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
