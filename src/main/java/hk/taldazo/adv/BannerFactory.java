package hk.taldazo.adv;

public interface BannerFactory {
	AdBannerView createBannerView();
}
