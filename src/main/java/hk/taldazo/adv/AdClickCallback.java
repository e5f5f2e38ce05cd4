package hk.taldazo.adv;

/**
 * Told of each ad click, with the advertiser and the ad type, for the click report.
 */
public interface AdClickCallback {
	void onAdClick(String advertiser, int admType);
}
