/*
 * Brings the local group store in line with the user's full group list from the server, in the
 * background. It posts a query carrying only user_number, then compares by group id. Server groups
 * missing locally are inserted with notifications on, groups present in both are updated, and
 * local groups absent from the server are deleted. A progress bar, if given, is visible while the
 * task runs. The listener hears onGroupListLoaded(true) only after a full success.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.ServerGroupData;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.GroupListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupListSyncTask extends AsyncTask<Void, Void, Boolean> {
	final ConferenceGroupOperationUtils owner;
	private ProgressBar progressBar;

	public GroupListSyncTask(ConferenceGroupOperationUtils owner,
			ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Three outcomes: true on success; null when the server list or the local list is null,
		// with no local changes; false when anything throws, possibly after some store writes.
		Boolean result = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("oper_type", "query");

			JSONArray contextArray = new JSONArray();
			JSONObject contextObj = new JSONObject();

			contextObj.put("user_number", owner.username);

			contextArray.put(contextObj);

			jsonObject.put("context", contextArray);

			final String URL = LabelFormatter.getPrefixedText(owner.context,
					R.string.url_group_operation);
			List<ServerGroupData> groupList = (List<ServerGroupData>) NetUtil.postRequest(
					owner.context, new ApiRequest(URL, jsonObject,
							new GroupListParser()));
			// A null reply counts as a failed request and ends the task before any local change.
			if (groupList == null) {
				return null;
			}
			Logger.log(ConferenceGroupOperationUtils.class.getSimpleName(),
					"groupList:" + groupList.toString());
			List<GroupInfo> localGroupList = GroupContactStore
					.getGroupsByUser(owner.context, owner.username);
			if (localGroupList == null) {
				return null;
			}
			List<ServerGroupData> newGroupList = new ArrayList<ServerGroupData>();
			List<ServerGroupData> existGroupList = new ArrayList<ServerGroupData>();
			// Example: server {A,B} and local {B,C} give new {A} and existing {B}, and the next
			// loop marks C for deletion.
			for (ServerGroupData groupRetrieved : groupList) {
				String groupId = groupRetrieved.getGroupInfo().getGroupId();
				GroupInfo group = owner.findGroupById(localGroupList, groupId);
				if (group == null) {
					newGroupList.add(groupRetrieved);
				} else {
					existGroupList.add(groupRetrieved);
				}
			}

			List<String> groupIdToDelete = new ArrayList<String>();
			for (GroupInfo group : localGroupList) {
				String groupId = group.getGroupId();
				ServerGroupData data = owner
						.findGroupItemById(groupList, groupId);
				if (data == null) {
					groupIdToDelete.add(groupId);
				}
			}

			// Deletions run before inserts and updates, as one store call holding all the ids.
			if (groupIdToDelete.size() > 0) {
				GroupContactStore
						.deleteGroups(
								owner.context,
								owner.username,
								groupIdToDelete
										.toArray(new String[groupIdToDelete
												.size()]));
			}

			// One list is reused for every group and cleared first, so each store call receives
			// only that group's copied members.
			List<GroupMember> memberList = new ArrayList<GroupMember>();

			if (newGroupList.size() > 0) {
				for (ServerGroupData groupRetrieved : newGroupList) {
					memberList.clear();
					GroupInfo groupInfoCreated = groupRetrieved.getGroupInfo();
					List<GroupMember> mList = groupRetrieved.getMemberList();
					if (mList != null && mList.size() > 0) {
						for (GroupMember m : mList) {
							GroupMember gm = new GroupMember();
							// As in querySyncGroup, the copies carry the group id in their name
							// field.
							gm.setName(groupInfoCreated.getGroupId());
							gm.setMemberName(m.getMemberName());
							gm.setMemberNumber(m.getMemberNumber());
							gm.setTaldazoUser(m.getTaldazoUser());
							gm.setPortraitUrl(m.getPortraitUrl());
							memberList.add(gm);
						}
					}
					// New groups start with message notification set to 1; existing groups are
					// updated without setting this flag.
					groupInfoCreated.setMessageNotify(1);
					GroupContactStore.insertGroup(owner.context, owner.username,
							groupInfoCreated, memberList);

				}
			}

			if (existGroupList.size() > 0) {
				for (ServerGroupData groupRetrieved : existGroupList) {
					memberList.clear();
					GroupInfo groupInfoCreated = groupRetrieved.getGroupInfo();
					List<GroupMember> mList = groupRetrieved.getMemberList();
					if (mList != null && mList.size() > 0) {
						for (GroupMember m : mList) {
							GroupMember gm = new GroupMember();
							gm.setName(groupInfoCreated.getGroupId());
							gm.setMemberName(m.getMemberName());
							gm.setMemberNumber(m.getMemberNumber());
							gm.setTaldazoUser(m.getTaldazoUser());
							gm.setPortraitUrl(m.getPortraitUrl());
							memberList.add(gm);
						}
					}
					GroupContactStore.updateGroup(owner.context, owner.username,
							groupInfoCreated, memberList);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// null and false both end with no listener call; only the bar is hidden.
		if (Boolean.TRUE.equals(aBoolean)
				&& owner.listener instanceof ConferenceGroupListener) {
			((ConferenceGroupListener) owner.listener)
					.onGroupListLoaded(true);
		}
	}
}
