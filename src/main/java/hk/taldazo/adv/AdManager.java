package hk.taldazo.adv;

import android.view.ViewGroup;

public interface AdManager {
	void attachTo(ViewGroup container);

	default void attach(ViewGroup container) {
		attachTo(container);
	}

	void setClickReporter(AdClickCallback callback);

	default void setListener(AdClickCallback callback) {
		setClickReporter(callback);
	}

	default void setReporter(AdClickCallback callback) {
		setClickReporter(callback);
	}

	void pause();

	void resume();

	void destroy();
}
