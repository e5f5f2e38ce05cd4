/*
 * Keeps the member chips and the member count on a TaldazoNumberChooseActivity in step with
 * contact selection changes, then refreshes whichever list adapter is in use.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adapter.SelectionListener;

class ContactTagListener implements SelectionListener {

    final TaldazoNumberChooseActivity activity;

    ContactTagListener(final TaldazoNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(boolean select, String id, String phone) {
        // Selecting a contact delegates to addMemberChip. Deselecting removes the chip whose tag
        // equals the contact id; if no view has that tag, the count is left alone.
        if (select) {
            this.activity.addMemberChip(phone, id);
        } else {
            View view = this.activity.chipContainer.findViewWithTag(id);
            if (view != null) {
                this.activity.chipContainer.removeView(view);
                // The label shows the size minus one, so with 3 entries in selectedMembers it
                // reads 2. An empty set clears the text instead.
                if (this.activity.selectedMembers.size() > 0) {
                    this.activity.countText.setText(this.activity.getString(R.string.member_count, (this.activity.selectedMembers.size()-1)));
                } else {
                    this.activity.countText.setText(this.activity.getString(R.string.empty_string));
                }
            }
        }
        // sortByLetter chooses which adapter is refreshed: false refreshes contactAdapter and true
        // refreshes numberAdapter.
        if (!this.activity.sortByLetter) {
            this.activity.contactAdapter.notifyDataSetChanged();
        } else {
            this.activity.numberAdapter.notifyDataSetChanged();
        }
    }

}
