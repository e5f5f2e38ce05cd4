/*
 * Dialog click handler that deletes every raw contact with the given aggregate contact id through
 * the contacts provider, then shows a short confirmation toast.
 */
package hk.pridefen.taldazo.tab;

import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class ContactDeleteClickListener implements DialogInterface.OnClickListener {

    final ContactTabActivity activity;
    final int position;
    final int contactId;

    ContactDeleteClickListener(ContactTabActivity activity, int position, int contactId) {
        this.activity = activity;
        this.position = position;
        this.contactId = contactId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A negative position skips both the delete and the toast. Otherwise the position is only
        // checked, never used. The id goes in as a selection argument for the placeholder, not as
        // text in the where clause.
        if (position >= 0) {
            // Delete the whole contacts
            activity.getContentResolver().delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Contactables.CONTACT_ID +
                            "=" + "?",
                    new String[]{contactId + ""}
            );
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
        }
    }
}
