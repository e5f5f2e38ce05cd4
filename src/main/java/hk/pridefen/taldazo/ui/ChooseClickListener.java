/*
 * Routes clicks from the contact-number chooser's buttons to its activity, choosing the action by
 * the clicked view's id. Search, back, the cancel-button toggle and confirm each have one branch,
 * and clicks from any other id do nothing.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

import java.util.Map;

class ChooseClickListener implements View.OnClickListener {
    final ContactNumberChooseActivity activity;

    ChooseClickListener(ContactNumberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_search) {
            this.activity.onSearchChanged();

        } else if (id == R.id.back_button) {
            this.activity.finish();

        } else if (id == R.id.cancel_button) {
            // cancel_button toggles searchMode. Turning it on checks every item and turning it off
            // unchecks them all. With a null adapter only the mode flips.
            if (this.activity.searchMode) {
                this.activity.setSearchMode(false);
                if (this.activity.adapter != null) {
                    this.activity.adapter.clearSelection();
                }

            } else {
                this.activity.setSearchMode(true);
                if (this.activity.adapter != null) {
                    this.activity.adapter.fillSelection();
                }
            }

        } else if (id == R.id.confirm_button) {
            // Confirm returns the chosen entries only when at least one is selected. An empty map
            // shows the choose-please tip instead and returns nothing.
            Map<String, String> selections = this.activity.adapter.getSelection();
            if (selections.size() > 0) {
                this.activity.returnSelection(selections);

            } else {
                MessageHelper.show(this.activity, R.string.tip_choose_please);
            }

        }
    }
}
