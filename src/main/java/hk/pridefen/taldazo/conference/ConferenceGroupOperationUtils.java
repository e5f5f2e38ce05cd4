/*
 * Keeps the signed-in user's conference groups in step between a server and the local group store.
 * Every public instance method builds a task with this instance as owner and calls execute on it.
 * The tasks read this object's context, username and listener fields, and some call the
 * package-private request builders here. Each builder posts a JSON body through NetUtil and
 * returns the parsed reply, or null when building or posting throws. The static querySyncGroup
 * runs its request and store writes on the calling thread and returns only when they are done.
 */
package hk.pridefen.taldazo.conference;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.model.ConfGroupDelete;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.ServerGroupData;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.GroupDetailParser;
import hk.pridefen.taldazo.parser.GroupListParser;
import hk.pridefen.taldazo.parser.SimpleResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceGroupOperationUtils {
	/**
	 * Used for URL resources, network calls and the local store; tasks also use it to show dialogs
	 * and toasts.
	 */
	final Context context;
	/**
	 * Typed as the marker interface, so code reporting results must check and cast it to a
	 * subinterface first.
	 */
	final ConferenceCallback listener;
	/**
	 * Sent as user_number in each request built by the instance methods, and used to key the local
	 * group store.
	 */
	final String username;
	private final SharedPreferences preferences;

	public ConferenceGroupOperationUtils(Context context,
			SharedPreferences preferences, ConferenceCallback listener) {
		this.context = context;
		this.preferences = preferences;
		this.listener = listener;
		// Taken once here, so later preference edits are not seen by this instance; an unset key
		// yields the empty string.
		this.username = this.preferences.getString("pref_username_key", "");
	}

	/**
	 * Fetches one group from the server and mirrors it locally. The body is a query with one
	 * context entry whose group_id is an array holding a single {id} object. Only the first
	 * returned group is used. A null or empty list returns false and leaves the store untouched.
	 * Otherwise the group is inserted with notifications on, or else updated, and the chat store's
	 * name for groupId is refreshed. JSONException propagates to the caller.
	 */
	public static boolean querySyncGroup(Context context, String username,
			String groupId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("oper_type", "query");

		JSONArray contextArray = new JSONArray();
		JSONObject contextObj = new JSONObject();

		contextObj.put("user_number", username);

		JSONArray groupArray = new JSONArray();

		JSONObject item = new JSONObject();
		item.put("id", groupId);
		groupArray.put(item);

		contextObj.put("group_id", groupArray);

		contextArray.put(contextObj);

		jsonObject.put("context", contextArray);

		final String URL = LabelFormatter.getPrefixedText(context,
				R.string.url_group_operation);
		List<ServerGroupData> groupList = (List<ServerGroupData>) NetUtil.postRequest(context,
				new ApiRequest(URL, jsonObject, new GroupListParser()));
		boolean syncSuccess = false;
		if (groupList != null && groupList.size() != 0) {
			syncSuccess = true;
			ServerGroupData groupRetrieved = groupList.get(0);
			GroupInfo groupInfoCreated = groupRetrieved.getGroupInfo();
			//check if record in local content provider.
			GroupInfo currentExistGroup = GroupContactStore.getGroupById(
					context, username, groupId);
			// Members are copied into fresh objects whose name field holds the group id, along
			// with the member's name, number, user flag and portrait URL.
			List<GroupMember> memberList = new ArrayList<GroupMember>();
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
			// The choice between insert and update rests on a lookup by the requested groupId, not
			// by the returned group's id.
			if (currentExistGroup == null) {
				//default value for message notification.
				groupInfoCreated.setMessageNotify(1);
				GroupContactStore.insertGroup(context, username,
						groupInfoCreated, memberList);
			} else {
				GroupContactStore.updateGroup(context, username,
						groupInfoCreated, memberList);
			}

			ChatStore.updateGroupName(context, groupId,
					groupInfoCreated.getName());
		}
		return syncSuccess;
	}

	/**
	 * Posts the group's id, name, type and grant flag as a flat body to the group update URL and
	 * parses a group detail reply. grant is true only when allowAddMember equals 1, so 0 and 2
	 * both send false. Returns null on any exception.
	 */
	ConfGroupAddResult quitGroupOnServer(GroupInfo groupToUpdate) {
		ConfGroupAddResult group = null;
		try {
			JSONObject content = new JSONObject();
			content.put("user_number", username);

			content.put("group_id", groupToUpdate.getGroupId());
			content.put("group_name", groupToUpdate.getName());
			content.put("group_type", groupToUpdate.getGroupType());
			if (groupToUpdate.getAllowAddMember() == 1) {
				content.put("grant", true);
			} else {
				content.put("grant", false);
			}
			final String URL = LabelFormatter.getPrefixedText(context,
					R.string.url_group_update);
			group = (ConfGroupAddResult) NetUtil.postRequest(context, new ApiRequest(URL, content,
					new GroupDetailParser()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return group;
	}

	/**
	 * Sends a delete operation inside the oper_type/context envelope. Unlike the query in
	 * querySyncGroup, group_id here is a plain string. Returns null if building or posting throws.
	 */
	ConfGroupDelete deleteGroupOnServer(String groupId) {
		ConfGroupDelete result = null;
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("oper_type", "delete");

			JSONArray contextArray = new JSONArray();
			JSONObject contextObj = new JSONObject();

			contextObj.put("user_number", username);
			contextObj.put("group_id", groupId);

			contextArray.put(contextObj);

			jsonObject.put("context", contextArray);

			final String URL = LabelFormatter.getPrefixedText(context, R.string.url_group_operation);
			result = (ConfGroupDelete) NetUtil.postRequest(context, new ApiRequest(URL, jsonObject, new SimpleResultParser()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts a flat body with no oper_type/context envelope to the member-delete URL, with
	 * deleteNames as delete_userlist. Returns the simple result, or null on exception.
	 * MemberRemoveTask fills the same field with comma-separated member numbers.
	 */
	ConfGroupDelete joinGroupOnServer(String deleteNames,
			String groupId) {
		ConfGroupDelete result = null;
		try {
			JSONObject content = new JSONObject();
			content.put("user_number", username);
			content.put("delete_userlist", deleteNames);
			content.put("group_id", groupId);
			final String URL = LabelFormatter.getPrefixedText(context,
					R.string.url_group_member_delete);
			result = (ConfGroupDelete) NetUtil.postRequest(context, new ApiRequest(URL, content,
					new SimpleResultParser()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Linear scan that returns the first server entry whose group id equals id, or null if none
	 * matches; a null id throws NullPointerException.
	 */
	ServerGroupData findGroupItemById(List<ServerGroupData> items, String id) {
		ServerGroupData dataTarget = null;
		for (ServerGroupData data : items) {
			if (id.equals(data.getGroupInfo().getGroupId())) {
				dataTarget = data;
				break;
			}
		}
		return dataTarget;
	}

	/**
	 * Same search over local groups; here a local group with a null id throws, since equals is
	 * called on it.
	 */
	GroupInfo findGroupById(List<GroupInfo> groupList, String id) {
		GroupInfo groupTarget = null;
		for (GroupInfo group : groupList) {
			if (group.getGroupId().equals(id)) {
				groupTarget = group;
				break;
			}
		}
		return groupTarget;
	}

	/**
	 * Builds the oper_type/context envelope and posts it with a group detail parser. grant follows
	 * the same rule as in quitGroupOnServer. Extra fields depend on operationType: update adds
	 * founder, and add adds active, which is true only when activeShare is 1. Any other value adds
	 * neither. Returns null on any exception.
	 */
	ConfGroupAddResult operateGroupOnServer(String operationType,
			GroupInfo groupInfo, List<GroupMember> memberList) {
		ConfGroupAddResult result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("oper_type", operationType);

			JSONObject contextObj = new JSONObject();

			JSONArray contextArray = new JSONArray();
			contextObj.put("user_number", username);// 操作数据的人

			contextObj.put("group_id", groupInfo.getGroupId());
			contextObj.put("group_name", groupInfo.getName());
			contextObj.put("group_type", groupInfo.getGroupType());
			contextObj.put("update_time", groupInfo.getUpdateTime());
			if (groupInfo.getAllowAddMember() == 1) {
				contextObj.put("grant", true);
			} else {
				contextObj.put("grant", false);
			}

			if ("update".equals(operationType)) {
				contextObj.put("founder", groupInfo.getGroupFounder());
			} else if ("add".equals(operationType)) {
				if (groupInfo.getActiveShare() == 1) {
					contextObj.put("active", true);
				} else {
					contextObj.put("active", false);
				}
			}

			// The member key is left out entirely for a null or empty list, rather than sent as an
			// empty array.
			if (memberList != null && memberList.size() > 0) {
				JSONArray memberListArray = new JSONArray();
				for (GroupMember member : memberList) {
					JSONObject contactObj = new JSONObject();
					contactObj.put("phone", member.getMemberNumber());
					contactObj.put("name", member.getMemberName());
					memberListArray.put(contactObj);
				}
				contextObj.put("member", memberListArray);
			}

			contextArray.put(contextObj);

			jsonObject.put("context", contextArray);

			final String URL = LabelFormatter.getPrefixedText(context,
					R.string.url_group_operation);
			result = (ConfGroupAddResult) NetUtil.postRequest(context, new ApiRequest(URL,
					jsonObject, new GroupDetailParser()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * GroupListSyncTask is an AsyncTask, so this must be called on the main thread; a non-null bar
	 * is shown during the sync and hidden after it.
	 */
	public void syncGroups(ProgressBar progressBar) {
		new GroupListSyncTask(this, progressBar).execute();
	}

	public void updateGroup(GroupInfo groupInfo) {
		new GroupQuitTask(this, groupInfo).execute();
	}

	public void saveGroup(GroupInfo groupInfo, List<GroupMember> memberList) {
		new GroupSaveTask(this, groupInfo, memberList).execute();
	}

	public void deleteGroup(String groupId) {
		new GroupDeleteTask(this, groupId).execute();
	}

	/**
	 * Wraps the single member in a list; originalSize is passed on as MemberRemoveTask's mode,
	 * which reaches GroupContactStore.removeMembers.
	 */
	public void removeMemberFromGroup(String groupId, GroupMember member,
			int originalSize) {
		List<GroupMember> memberList = new ArrayList<GroupMember>();
		memberList.add(member);
		new MemberRemoveTask(this, groupId, memberList, originalSize).execute();
	}

	public void renameGroup(String groupId, String newName) {
		new GroupJoinTask(this, groupId, newName).execute();
	}

	/**
	 * originalSize likewise becomes MemberUpdateTask's mode, which is forwarded to
	 * GroupContactStore.insertMembers.
	 */
	public void changeGroupMembers(String groupId, List<GroupMember> memberList, int originalSize) {
		new MemberUpdateTask(this, groupId, memberList, originalSize).execute();
	}
}
