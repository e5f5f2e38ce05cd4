/*
 * Handles WeChat callbacks through the ShareSDK handler base class. A request sent from WeChat
 * opens the splash activity. A show-message callback starts nothing and only reads the payload
 * when it is an app-extend object.
 */
package hk.pridefen.taldazo.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import hk.pridefen.taldazo.SplashActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        Intent intent = new Intent(this, SplashActivity.class);
        this.startActivity(intent);
    }

    // 从微信打开应用消息时回调，目前不处理扩展信息
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }
    }
}
