/*
 * Looks up the open contact's display name off the UI thread, then shows it in both title views.
 * doInBackground delegates to loadContactName, which writes contactName on the activity from the
 * worker thread. onPostExecute then runs on the UI thread and reads that field back through
 * showContactName.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;
import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.network.ContactQueries;

class ContactNameLoadTask extends AsyncTask<Void, Void, Void> {
    final ChatActivity activity;

    ContactNameLoadTask(ChatActivity owner) {
        activity = owner;
    }

    protected Void loadContactName(Void... params) {
        ContactInfo contact = ContactQueries
            .findContactByPhoneNumber(activity, activity.contactNumber);
        // With no matching contact, contactName keeps whatever value it already had.
        if (contact != null) {
            activity.contactName = contact.getUsername();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showContactName(result);
    }

    protected void showContactName(Void result) {
        super.onPostExecute(result);
        // A null or empty name leaves both titles unchanged.
        if (!TextUtils.isEmpty(activity.contactName)) {
            activity.titleView.setText(activity.contactName);
            activity.groupTitleView.setText(activity.contactName);
        }

    }

    @Override
    protected Void doInBackground(Void... params) {

        return loadContactName(params);

    }
}
