/*
 * Dialog button handler that closes the dialog and sends message 3 to the activity's handler,
 * whose handling resets the dialer input.
 */
package hk.pridefen.taldazo.tab;

import android.content.DialogInterface;

class DialerDismissClickListener implements DialogInterface.OnClickListener {

    final DialerTabActivity activity;

    DialerDismissClickListener(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.handler.sendEmptyMessage(3);
    }
}
