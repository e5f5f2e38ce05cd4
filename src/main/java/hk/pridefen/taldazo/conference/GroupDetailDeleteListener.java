/*
 * Dialog button listener that calls the group manager's renameGroup with the activity's user name
 * and group id. The pressed button is not checked.
 */
package hk.pridefen.taldazo.conference;

import android.content.DialogInterface;

class GroupDetailDeleteListener implements DialogInterface.OnClickListener {

    final GroupDetailActivity activity;

    GroupDetailDeleteListener(final GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.groupManager.renameGroup(activity.userName, activity.groupId);
    }

}
