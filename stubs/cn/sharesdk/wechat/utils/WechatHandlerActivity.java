// Stands in for ShareSDK's WeChat entry activity: WeChat is not installed here; a request arrives as a
// WXMediaMessage in the starting intent's extra "wx_get" (WeChat asks for a message) or "wx_show" (shows one).
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getSerializableExtra("wx_get") instanceof WXMediaMessage)
			onGetMessageFromWXReq((WXMediaMessage) getIntent().getSerializableExtra("wx_get"));
		if (getIntent().getSerializableExtra("wx_show") instanceof WXMediaMessage)
			onShowMessageFromWXReq((WXMediaMessage) getIntent().getSerializableExtra("wx_show"));
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
