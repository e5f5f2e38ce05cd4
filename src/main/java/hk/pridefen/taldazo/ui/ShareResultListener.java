/*
 * Turns ShareSDK results into refreshHandler messages for the invite activity. Completion sends
 * empty message 1, an error sends 2, and a cancel sends nothing. The platform, action code, result
 * map and throwable are not used.
 */
package hk.pridefen.taldazo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {
    final ContactInviteActivity activity;

    ShareResultListener(ContactInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        this.activity.refreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        this.activity.refreshHandler.sendEmptyMessage(2);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // do nothing here
    }

}
