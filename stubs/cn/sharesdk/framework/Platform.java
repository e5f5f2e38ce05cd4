// Stands in for a ShareSDK platform with no account signed in: every account action is cancelled.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1, ACTION_FOLLOWING_USER = 2, ACTION_USER_INFOR = 3, ACTION_SHARE = 4;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		cancel(ACTION_AUTHORIZING);
	}

	public void followFriend(String account) {
		cancel(ACTION_FOLLOWING_USER);
	}

	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}

	private void cancel(int action) {
		if (listener != null) listener.onCancel(this, action);
	}
}
