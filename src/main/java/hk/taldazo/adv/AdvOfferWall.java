package hk.taldazo.adv;

/**
 * A provider with several named walls. usesRemoteConfig: the names offered come from the server's
 * platform list, kept only where getWallNames also has them.
 */
public interface AdvOfferWall extends AdvWall {
	String[] getWallNames();

	default String[] getItems() {
		return getWallNames();
	}

	boolean usesRemoteConfig();

	default boolean needsConfigLoad() {
		return usesRemoteConfig();
	}

	boolean isWallEnabled();

	/** True when the named wall is shown inside MyWallActivity. */
	boolean usesMyWall(String name);

	default boolean isMyWallOffer(String name) {
		return usesMyWall(name);
	}

	default boolean isNativeWall(String name) {
		return usesMyWall(name);
	}

	default boolean needsHostActivity(String name) {
		return usesMyWall(name);
	}

	void showOfferWall(String name, AdClickCallback callback, String user);

	default void openOffer(String name, AdClickCallback callback, String user) {
		showOfferWall(name, callback, user);
	}

	default void showWall(String name, AdClickCallback callback, String user) {
		showOfferWall(name, callback, user);
	}
}
