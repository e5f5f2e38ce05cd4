/*
 * Sets the activity's order mode from a toggle: "0" when it is checked and checkScheduledTime
 * returns true, "1" otherwise.
 */
package hk.pridefen.taldazo.conference;

import android.widget.CompoundButton;

class GroupOrderCheckListener implements CompoundButton.OnCheckedChangeListener {

    final GroupOrderActivity activity;

    GroupOrderCheckListener(final GroupOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored while the activity is initializing, so setting the toggle's starting state
        // doesn't change the mode.
        if (!activity.initializing) {
            if (isChecked && activity.checkScheduledTime()) {
                activity.setOrderMode("0");
            } else {
                activity.setOrderMode("1");
            }
        }
    }
}
