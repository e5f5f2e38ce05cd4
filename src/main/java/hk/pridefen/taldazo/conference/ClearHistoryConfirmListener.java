package hk.pridefen.taldazo.conference;

import android.content.DialogInterface;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.contacts.ChatStore;

/**
 * Clears this user's chat for the group shown in the detail screen and confirms with a toast.
 */
class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final GroupDetailActivity activity;

    ClearHistoryConfirmListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatStore.clearGroupChat(this.activity, this.activity.userName, this.activity.groupId);
        Toast.makeText(this.activity, R.string.groupdetail_cleaned, Toast.LENGTH_SHORT).show();
    }
}
