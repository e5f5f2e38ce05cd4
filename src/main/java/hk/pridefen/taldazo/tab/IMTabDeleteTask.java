/*
 * Deletes one conversation, on the thread that IMTabDialogClickListener starts, using the numbers
 * that listener holds. With no group number it removes the roster contact's normal messages and
 * then the roster chat; otherwise it removes the group chat. Either way it finishes by calling
 * clearPlaceholder on the activity.
 */
package hk.pridefen.taldazo.tab;

import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ChatStore;

class IMTabDeleteTask implements Runnable {
    final IMTabDialogClickListener dialog;

    IMTabDeleteTask(IMTabDialogClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(dialog.groupNumber)) {
            ChatStore.deleteRosterNormalMessages(
                    dialog.activity, dialog.activity.username, dialog.contactNumber);
            ChatStore.deleteRosterChat(
                    dialog.activity, dialog.activity.username, dialog.contactNumber);
        }
        else {
            ChatStore.deleteGroupChat(dialog.activity, dialog.activity.username,
                    dialog.groupNumber);
        }
        dialog.activity.clearPlaceholder();
    }
}
