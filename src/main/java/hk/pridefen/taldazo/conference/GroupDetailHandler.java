/*
 * Runs UI-side updates for the group detail screen, chosen by message code. Code 0 redraws the
 * members, 1 reloads the group in a new task, 2 confirms a deletion and resyncs groups, and 3
 * removes the selected member.
 */
package hk.pridefen.taldazo.conference;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class GroupDetailHandler extends Handler {
    final GroupDetailActivity activity;

    GroupDetailHandler(final GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.memberAdapter.notifyDataSetChanged();
                break;
            case 1:
                new GroupDetailLoadTask(activity, activity.groupId).execute();
                break;
            case 2:
                Toast.makeText(activity, R.string.toast_group_delete_success, Toast.LENGTH_SHORT).show();
                activity.groupManager.syncGroups((ProgressBar) null);
                break;
            case 3:
                // A negative selectedIndex marks no selection. Resetting it to -1 after removal
                // stops a repeated code 3 from removing another member.
                if (activity.selectedIndex >= 0) {
                    activity.members.remove(activity.selectedIndex);
                    activity.memberAdapter.notifyDataSetChanged();
                    activity.selectedIndex = -1;
                }
                break;
        }
    }
}
