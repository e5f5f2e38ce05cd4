/*
 * Opens the one-key share menu, taking its title, links and site name from string resources and
 * its text, address, silent flag and result listener from the caller.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import hk.pridefen.taldazo.R;

public class ShareUtil {
	
	public static void showShareMenu(Context context,String shareText,PlatformActionListener callback,String address,boolean isHidden){
		try {
			// 使用UI显示分享
			OnekeyShare oks = new OnekeyShare();
			// The notification pairs a fixed drawable with the short share title.
			oks.setNotification(R.drawable.e_package_001, context
					.getString(R.string.share_short_title));
			oks.setAddress(address);
	
			// 自定义消息类容
			oks.setTitle(context.getString(R.string.share_msg_content_title));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(context.getString(R.string.common_url));
			// text是分享文本
			oks.setText(shareText);
			oks.setUrl(context.getString(R.string.common_url));
			// site是分享此内容的网站名称
			oks.setSite(context.getString(R.string.share_short_title));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(context.getString(R.string.common_url));
	
			// isHidden is passed straight through as the silent flag.
			oks.setSilent(isHidden);
			oks.setCallback(callback);
			oks.show(context);
		} catch (Exception e) {
			// 出现异常时再次初始化一次
			e.printStackTrace();
			// The menu is not shown again in this call; only a later call runs against the
			// reinitialized SDK.
			ShareSDK.initSDK(context);
		}
	}
	
	
}
