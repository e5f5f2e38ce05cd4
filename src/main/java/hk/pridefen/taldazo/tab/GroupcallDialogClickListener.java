/*
 * Acts on a dialog click without checking which button was pressed. If the logged-in user is the
 * given user, the group is deleted; otherwise renameGroup is called with the logged-in username
 * and the group.
 */
package hk.pridefen.taldazo.tab;

import android.content.DialogInterface;

class GroupcallDialogClickListener implements DialogInterface.OnClickListener {
    final GroupcallTabActivity activity;
    final String user;
    final String group;

    GroupcallDialogClickListener(GroupcallTabActivity activity, String user, String group) {
        this.activity = activity;
        this.user = user;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.username.equals(user)) {
            activity.groupManager.deleteGroup(group);
        }
        else {
            activity.groupManager.renameGroup(activity.username, group);
        }
    }
}
