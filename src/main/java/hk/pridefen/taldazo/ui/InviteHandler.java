/*
 * Turns message codes from the invite flow into UI effects: 1 shows a long thanks toast, 2 a short
 * try-next-time toast, and 3 refreshes the activity's referrer info. Code 4 and any other code do
 * nothing.
 */
package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class InviteHandler extends Handler {

    InviteHandler(ContactInviteActivity contactInviteActivity) {
        activity = contactInviteActivity;
    }

    final ContactInviteActivity activity;

    @Override
    public void handleMessage(Message message) {
        if (1 == message.what) {
            Toast.makeText(activity, R.string.tips_thx_invite, Toast.LENGTH_LONG).show();
        } else {
            if (2 == message.what) {
                Toast.makeText(activity, R.string.try_next_time, Toast.LENGTH_SHORT).show();
            } else {
                if (3 == message.what) {
                    activity.updateReferrerInfo();
                } else if (4 == message.what) {

                }
            }
        }
        // Every message, handled or not, is then passed on to the base Handler.
        super.handleMessage(message);
    }
}
