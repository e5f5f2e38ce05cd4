/*
 * Runs on the thread that IMTabDialogClickListener starts for item 1. It removes the user's
 * sessions and all roster messages, passing only the username and not the selected contact. It
 * also clears sessions when a group number was given, then calls clearPlaceholder on the activity.
 */
package hk.pridefen.taldazo.tab;

import android.text.TextUtils;

import hk.pridefen.taldazo.contacts.ChatStore;

class IMTabQuitTask implements Runnable {
    final IMTabDialogClickListener dialog;

    IMTabQuitTask(IMTabDialogClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ChatStore.removeSessions(dialog.activity, dialog.activity.username);
        ChatStore.deleteAllRosterMessages(dialog.activity, dialog.activity.username);
        if (!TextUtils.isEmpty(dialog.groupNumber)) {
            ChatStore.clearSessions(dialog.activity, dialog.activity.username);
        }
        dialog.activity.clearPlaceholder();
    }
}
