/*
 * Saves a group's member contact id list to the local store off the main thread. If that succeeds,
 * it reloads the members with MemberLoadTask for the same activity and group.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.List;

class GroupMemberSaveTask extends AsyncTask<Void, Void, Boolean> {
	final GroupMemberActivity activity;
	private List<String> members;

	public GroupMemberSaveTask(GroupMemberActivity activity, List members) {
		this.activity = activity;
		this.members = members;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result = GroupContactStore.updateMemberContactIds(activity,
				activity.groupId, members);
		return result;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		if (aBoolean) {
			new MemberLoadTask(activity, activity.groupId).execute();
		}
		super.onPostExecute(aBoolean);
	}
}
