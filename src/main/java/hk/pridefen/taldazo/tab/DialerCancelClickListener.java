/*
 * Dialog button handler that dismisses the dialog and sends message 3 to the activity's handler,
 * which resets the dialed input.
 */
package hk.pridefen.taldazo.tab;

import android.content.DialogInterface;

class DialerCancelClickListener implements DialogInterface.OnClickListener {

    final DialerTabActivity activity;

    DialerCancelClickListener(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.handler.sendEmptyMessage(3);
    }
}
