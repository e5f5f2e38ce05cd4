// Stands in for WeChat's WXAppExtendObject.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
}
