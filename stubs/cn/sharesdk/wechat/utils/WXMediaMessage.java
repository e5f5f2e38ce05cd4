// Stands in for WeChat's WXMediaMessage.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage implements java.io.Serializable {
	public Object mediaObject;
}
