/*
 * Loads the members of one group in the background and hands the list to the UI thread through a
 * single progress update, which is published only when the list is non-empty.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.Iterator;
import java.util.List;

class LoadGroupMembersTask extends AsyncTask
{

	final ChatMessageAdapter adapter;
	private final String groupId;

	public LoadGroupMembersTask(ChatMessageAdapter cmadapter, String s)
	{
		adapter = cmadapter;
		groupId = s;
	}

	protected Void loadMembers(Void avoid[])
	{
		List list = GroupContactStore.getMembers(adapter.activity, groupId);
		if (list != null && list.size() > 0)
			publishProgress(new List[] {
				list
			});
		return null;
	}

	protected void updateMembers(List alist[])
	{
		boolean flag = false;
		List list = alist[0];
		GroupMember groupmember;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			groupmember = (GroupMember)iterator.next();
			if (groupmember.getPortraitUrl() != null)
			{
				// Keyed by member number; members without a portrait URL leave any existing entry
				// untouched.
				adapter.avatarUrls.put(groupmember.getMemberNumber(), groupmember.getPortraitUrl());
				flag = true;
			}
		}

		// Refreshes the list only if at least one URL was stored.
		if (flag)
			adapter.notifyDataSetChanged();
	}

	protected Object doInBackground(Object aobj[])
	{
		return loadMembers((Void[])aobj);
	}

	protected void onProgressUpdate(Object aobj[])
	{
		updateMembers((List[])aobj);
	}
}
