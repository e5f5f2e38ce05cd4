/*
 * Loads contact lookup keys on a background thread. Back on the UI thread, it replaces the
 * activity's names list with them and tells the contacts adapter that its data is invalid.
 */
package hk.pridefen.taldazo.tab;

import android.os.AsyncTask;

import hk.pridefen.taldazo.contacts.ContactQueries;

import java.util.List;

class ContactLoadTask extends AsyncTask<Void, Void, List<String>> {

    final ContactTabActivity activity;

    ContactLoadTask(ContactTabActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        return ContactQueries.getLookupKeys(activity);
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        // A null result leaves the current names untouched. The adapter may not exist yet, so it
        // is notified only when set.
        if (strings != null) {
            activity.names.clear();
            activity.names.addAll(strings);
            if (activity.contactsAdapter != null)
                activity.contactsAdapter.notifyDataSetInvalidated();
        }
    }
}
