/*
 * Share callback for the member screen. On success or error it posts a runnable through
 * runOnUiThread, so the message is shown on the UI thread whichever thread makes the callback;
 * cancel does nothing.
 */
package hk.pridefen.taldazo.conference;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {
    final GroupMemberActivity activity;

    ShareListener(GroupMemberActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        this.activity.runOnUiThread(new ShowSuccessRunnable(this));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        this.activity.runOnUiThread(new ShowFailRunnable(this));
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

}
