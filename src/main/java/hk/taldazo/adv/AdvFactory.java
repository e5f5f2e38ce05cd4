package hk.taldazo.adv;

import android.app.Activity;

// Entry class of an ad provider plug-in: hk.taldazo.adv.<folder>.<Folder>AdvFactory
public interface AdvFactory {
	AdManager createAdManager(Activity activity);
}
