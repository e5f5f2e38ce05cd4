/*
 * Receives the Weibo profile requested by WeiboAuthListener. It copies the name, location, gender,
 * profile URL, verified flag and the whole map as JSON into the activity's settings. It then posts
 * message 4 with the screen name to the activity's handler, which reloads the form and shows that
 * name.
 */
package hk.pridefen.taldazo.ui;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import hk.pridefen.taldazo.network.JsonUtil;

class WeiboUserInfoListener implements PlatformActionListener {

    /**
     * The activity is reached through two hops: this auth listener, then its click listener.
     */
    final WeiboAuthListener outer;

    WeiboUserInfoListener(final WeiboAuthListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        System.out.println(hashMap);
        // settings is non-null here because WeiboAuthListener creates it before calling showUser.
        this.outer.outer.activity.settings.setScreenName((String) hashMap.get("name"));
        this.outer.outer.activity.settings.setLocation((String) hashMap.get("location"));
        // A missing gender or profile_url entry throws NullPointerException from toString, and a
        // missing verified entry throws when it is unboxed. Missing name or location just store
        // null.
        this.outer.outer.activity.settings.setGender(hashMap.get("gender").toString());
        this.outer.outer.activity.settings.setProfileUrl(hashMap.get("profile_url").toString());
        this.outer.outer.activity.settings.setVerified((Boolean) hashMap.get("verified"));
        this.outer.outer.activity.settings.setJsonData(JsonUtil.mapToJsonString(hashMap));
        Message msg = Message.obtain();
        Bundle userData = new Bundle();
        userData.putString("screenName", this.outer.outer.activity.settings.getScreenName());
        msg.what = 4;
        msg.setData(userData);
        // The message is handled on the handler's looper thread, where UserInfoHandler's branch
        // for 4 updates the views.
        this.outer.outer.activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }

}
