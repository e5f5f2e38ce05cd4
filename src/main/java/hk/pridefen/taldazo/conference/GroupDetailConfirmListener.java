/*
 * Dialog button listener that asks the activity's group manager to delete the group the activity
 * shows. The pressed button is not checked.
 */
package hk.pridefen.taldazo.conference;

import android.content.DialogInterface;

class GroupDetailConfirmListener implements DialogInterface.OnClickListener {

    final GroupDetailActivity activity;

    GroupDetailConfirmListener(final GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.groupManager.deleteGroup(activity.groupId);
    }
}
