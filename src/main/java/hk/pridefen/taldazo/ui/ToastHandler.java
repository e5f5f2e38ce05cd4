/*
 * Shows send-result toasts for a contact card on the thread that created the handler;
 * SmsSendThread reaches it through sendEmptyMessage.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

import java.lang.ref.WeakReference;

class ToastHandler extends Handler {

    /**
     * Weak references keep a pending message from holding the activity or card alive.
     */
    private final WeakReference<Activity> activityRef;

    private final WeakReference<ContactCard> cardRef;

    /**
     * Codes shared with SmsSendThread: 1 after all sends succeed, 2 after a send throws.
     */
    static final int MESSAGE_SEND_SUCCESS = 1;

    static final int MESSAGE_SEND_FAILED = 2;

    public ToastHandler(Activity activity, ContactCard card) {
        this.activityRef = new WeakReference<Activity>(activity);
        cardRef = new WeakReference<ContactCard>(card);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        ContactCard card = cardRef.get();
        // If either reference has been collected, the message is dropped without a toast and
        // without reaching the base handler.
        if (activity == null || card == null) {
            return;
        }
        switch (msg.what) {
        case MESSAGE_SEND_SUCCESS:
            Toast.makeText(activity, R.string.tips_send_success, Toast.LENGTH_SHORT).show();
            break;

        case MESSAGE_SEND_FAILED:
            Toast.makeText(activity, R.string.tips_send_fail, Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }
}
