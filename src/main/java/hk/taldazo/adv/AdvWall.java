package hk.taldazo.adv;

/**
 * A provider with an offer wall. When usesMyWall is true the wall is shown inside MyWallActivity.
 */
public interface AdvWall extends AdManager {
	boolean usesMyWall();

	default boolean isMyWallEnabled() {
		return usesMyWall();
	}

	default boolean hasNativeWall() {
		return usesMyWall();
	}

	void showWall(AdClickCallback callback, String user);

	default void openWall(AdClickCallback callback, String user) {
		showWall(callback, user);
	}
}
