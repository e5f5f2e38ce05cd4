/*
 * Drives AdBannerHelper's rotation. Each message calls flipNext and, while that returns true,
 * queues another message 5000 ms later. Both references are weak, so queued messages do not keep
 * the activity or helper alive, and the chain stops once either is gone.
 */
package hk.pridefen.taldazo.adcache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RotateHandler extends Handler {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<AdBannerHelper> helperRef;

    public RotateHandler(Activity activity, AdBannerHelper helper) {
        this.activityRef = new WeakReference(activity);
        this.helperRef = new WeakReference(helper);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        AdBannerHelper helper = this.helperRef.get();
        if (helper != null && helper.flipNext()) {
            sendEmptyMessageDelayed(1, 5000);
        }
    }
}
