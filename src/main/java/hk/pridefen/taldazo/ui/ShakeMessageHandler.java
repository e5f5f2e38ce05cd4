/*
 * Shows share feedback on the shake screen: message 1, sent when a share completes, gives a long
 * toast, and message 2, sent on a share error, gives a short one; other messages are ignored.
 */
package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class ShakeMessageHandler extends Handler {
    final ShakeActivity activity;

    ShakeMessageHandler(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(activity, R.string.nbity, Toast.LENGTH_LONG).show();
        } else if (msg.what == 2) {
            Toast.makeText(activity, R.string.lunpian_1005, Toast.LENGTH_SHORT).show();
        }
    }
}
