/*
 * Removes members from a group on the server, then from the local store, behind a progress dialog
 * that cannot be cancelled. The reply's text is returned and shown as a toast when it is not
 * empty. onMembersRemoved is called from doInBackground, on the worker thread. It gets true only
 * if the server said success and the local removal succeeded.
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

import org.json.JSONObject;

class MemberRemoveTask extends AsyncTask<Void, Void, String> {
	final ConferenceGroupOperationUtils owner;
	private String groupId;
	private List<GroupMember> members;
	private int mode;
	private ProgressDialog progressDialog;

	public MemberRemoveTask(ConferenceGroupOperationUtils owner,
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
			JSONObject content = new JSONObject();
			// Member numbers are joined with commas and the trailing comma is dropped: numbers 111
			// and 222 give "111,222". With no members, deleting index -1 throws, and the catch
			// reports this as a failure.
			StringBuffer sb = new StringBuffer("");
			for (GroupMember member : members) {
				sb.append(member.getMemberNumber()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			content.put("group_id", groupId);
			content.put("delete_userlist", sb.toString());
			content.put("user_number", owner.username);
			final String URL = LabelFormatter.getPrefixedText(owner.context,
					R.string.url_group_member_delete);
			ApiRequest request = new ApiRequest(URL, content,
					new ResultMapParser());
			// If postRequest yields null, result.get throws, which also ends in the catch and a
			// false callback.
			Map<String, Object> result = (Map<String, Object>) NetUtil.postRequest(owner.context,
					request);
			String finalResult = (String) result.get("result");
			text = (String) result.get("text");
			if ("success".equals(finalResult)) {
				boolean removeSuccess = GroupContactStore.removeMembers(
						owner.context, groupId, members, mode);
				// The member screen's shared instance is flagged for refresh when one exists; it
				// is not flagged when the local removal fails.
				if (removeSuccess) {
					//used to refresh the member list.
					if (GroupMemberActivity.getInstance() != null) {
						GroupMemberActivity.getInstance().setNeedRefresh(true);
					}
				}
				if (owner.listener instanceof ConferenceGroupListener) {
					((ConferenceGroupListener) owner.listener)
							.onMembersRemoved(removeSuccess);
				}
			} else {
				if (owner.listener instanceof ConferenceGroupListener) {
					((ConferenceGroupListener) owner.listener)
							.onMembersRemoved(false);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			if (owner.listener instanceof ConferenceGroupListener) {
				((ConferenceGroupListener) owner.listener)
						.onMembersRemoved(false);
			}
			// Clearing text stops the toast after an exception.
			text = null;
		}
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		// Any non-empty server text is shown, whether the operation succeeded or failed.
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
