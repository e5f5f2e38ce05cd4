/*
 * Resolves the name shown for a chat sender off the UI thread and applies it on the UI thread. The
 * background step tries the phone contacts, then the group members of the adapter's session, then
 * falls back to a stranger label. The UI step caches a non-empty name in the adapter and shows it.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.network.ContactQueries;

class LoadDisplayNameTask extends AsyncTask
{

	final ChatMessageAdapter adapter;
	private Context context;
	private String number;
	private TextView nameView;
	private ImageView avatarView;
	/**
	 * Set in the background step and read on the UI thread; AsyncTask makes those writes visible
	 * in onPostExecute.
	 */
	private boolean isContact;

	public LoadDisplayNameTask(ChatMessageAdapter cmadapter, Context context1, String s, TextView textview, ImageView imageview)
	{
		adapter = cmadapter;
		context = context1;
		number = s;
		nameView = textview;
		avatarView = imageview;
	}

	protected String loadName(Void avoid[])
	{
		String s;
		ContactInfo contactinfo = ContactQueries.findContactByPhoneNumber(context, number);
		if (contactinfo != null)
		{
			isContact = true;
			s = contactinfo.getUsername();
		} else
		{
			isContact = false;
			GroupMember groupmember = GroupContactStore.getMember(context, adapter.sessionId, number);
			if (groupmember != null)
				s = groupmember.getMemberName();
			else
				s = context.getString(R.string.str_stranger);
		}
		return s;
	}

	protected void showName(String s)
	{
		// Only known contacts get a clickable avatar; for others any earlier listener is removed.
		avatarView.setOnClickListener(isContact ? adapter.clickListener : null);
		if (!TextUtils.isEmpty(s))
		{
			adapter.displayNames.put(number, s);
			nameView.setText(s);
		}
		super.onPostExecute(s);
	}

	protected Object doInBackground(Object aobj[])
	{
		return loadName((Void[])aobj);
	}

	protected void onPostExecute(Object obj)
	{
		showName((String)obj);
	}
}
