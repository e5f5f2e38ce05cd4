package hk.pridefen.taldazo.tab;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MoreTabHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a finished activity alive.
     */
    private final WeakReference<MoreTabActivity> activityRef;

    public MoreTabHandler(MoreTabActivity activity) {
        this.activityRef = new WeakReference<MoreTabActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final MoreTabActivity activity = activityRef.get();
        if (activity != null) {
            // Every message (10000: the ad files are cached) rebuilds the banner, whatever its what
            // code.
            if (activity.bannerController != null) {
                activity.bannerController.reload();
            }
        }
    }
}
