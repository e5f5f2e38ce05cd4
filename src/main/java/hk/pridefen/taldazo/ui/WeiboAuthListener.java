/*
 * Handles the result of the Weibo authorization started by UserInfoClickListener. On success it
 * follows an official account and stores the user id in the activity's WeiboInfo settings,
 * creating that object if it is absent. It then switches the platform's listener to
 * WeiboUserInfoListener and requests the user's profile. Cancel and error are ignored.
 */
package hk.pridefen.taldazo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.WeiboInfo;

class WeiboAuthListener implements PlatformActionListener {

    /**
     * The click listener that started authorization; the activity is reached through it.
     */
    final UserInfoClickListener outer;
    final Platform platform;

    WeiboAuthListener(final UserInfoClickListener outer, final Platform platform) {
        this.outer = outer;
        this.platform = platform;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        System.out.println("*****授权成功" + "*****");
        this.platform.followFriend(this.outer.activity.getString(R.string.official_weibo));
        String userId = this.platform.getDb().getUserId();
        // settings is created only when absent, so any fields already stored in it are kept and
        // only the uid is overwritten.
        if (this.outer.activity.settings == null) {
            this.outer.activity.settings = new WeiboInfo();
        }
        this.outer.activity.settings.setUid(userId);
        // The listener is replaced before showUser so that the profile result goes to
        // WeiboUserInfoListener rather than back to this class.
        this.platform.setPlatformActionListener(new WeiboUserInfoListener(this));
        this.platform.showUser(userId);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }

}
