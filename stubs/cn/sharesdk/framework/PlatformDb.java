// Stands in for ShareSDK's stored account of a platform: none is signed in, so there is no user id.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	public String getUserId() {
		return userId;
	}
}
