// Stands in for an ad provider plug-in (product_folder "plain"): a plain "AD" placeholder.
package hk.taldazo.adv.plain;

import android.app.Activity;

import hk.taldazo.adv.AdBannerView;
import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvFactory;
import hk.taldazo.adv.BannerFactory;

public class PlainAdvFactory implements AdvFactory, BannerFactory {
	@Override
	public AdManager createAdManager(Activity activity) {
		return new PlainAd();
	}

	@Override
	public AdBannerView createBannerView() {
		return new PlainAd();
	}
}
