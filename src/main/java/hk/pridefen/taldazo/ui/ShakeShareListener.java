/*
 * Reports share results to the shake screen's handler: completion sends message 1 and an error
 * sends 2, which ShakeMessageHandler shows as long and short toasts; a cancelled share does
 * nothing.
 */
package hk.pridefen.taldazo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShakeShareListener implements PlatformActionListener {

    final ShakeActivity activity;

    ShakeShareListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        activity.handler.sendEmptyMessage(2);
    }
}
