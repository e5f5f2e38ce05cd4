/*
 * Holds the IM tab, a group number and a contact number for a dialog list, and runs the chosen
 * item on a new thread. Item 0 runs IMTabDeleteTask, item 1 runs IMTabQuitTask, and any other
 * index does nothing.
 */
package hk.pridefen.taldazo.tab;

import android.content.DialogInterface;

class IMTabDialogClickListener implements DialogInterface.OnClickListener {
    final IMTabActivity activity;
    final String groupNumber;
    final String contactNumber;

    IMTabDialogClickListener(IMTabActivity activity, String groupNumber, String contactNumber) {
        this.activity = activity;
        this.groupNumber = groupNumber;
        this.contactNumber = contactNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0 = 删除会话
        if (which == 0) {
            (new Thread(new IMTabDeleteTask(this))).start();
        }
        else if (which == 1) {
            (new Thread(new IMTabQuitTask(this))).start();
        }
    }
}
