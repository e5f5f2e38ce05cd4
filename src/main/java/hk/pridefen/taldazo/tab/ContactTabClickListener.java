/*
 * Routes clicks from the contact tab's action bar and add-contact button to the activity. The
 * first two bar items switch tabs by passing their own view id to switchTab, and the third starts
 * a pull-down refresh. The action button opens the system screen for inserting a new contact.
 */
package hk.pridefen.taldazo.tab;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class ContactTabClickListener implements View.OnClickListener {
    final ContactTabActivity activity;
    
    ContactTabClickListener(ContactTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.contact_action_bar_first) {
            activity.switchTab(R.id.contact_action_bar_first);
        }
        else if (id == R.id.contact_action_bar_second) {
            activity.switchTab(R.id.contact_action_bar_second);
        }
        else if (id == R.id.contact_action_bar_third) {
            activity.onPullDownStart();
        }
        else if (id == R.id.contact_action) {
            // If no installed app handles the insert intent, startActivity throws; the catch turns
            // that into a short toast instead of a crash.
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                activity.startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.label_system_nosupport, 
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
