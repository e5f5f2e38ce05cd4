package hk.taldazo.adv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface AdBannerView {
	void loadBanner(Activity activity, ViewGroup container, String key);

	void showBanner(Activity activity, View view, String key);

	void pause();

	void resume();

	/** True when the banner used the back press itself. */
	boolean handleBack();

	default boolean consumeBackPressed() {
		return handleBack();
	}
}
