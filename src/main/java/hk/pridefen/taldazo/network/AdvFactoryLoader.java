/*
 * Loads ad components by reflection, so the ad code is bound only at run time. createAdvFactory
 * builds a class name from the product_folder string resource and asks that factory for an
 * AdManager. The two banner helpers instantiate one fixed BannerFactory class. Each method prints
 * any exception and returns null or false, so callers must handle an absent ad library.
 */
package hk.pridefen.taldazo.network;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.adv.AdBannerView;
import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvFactory;
import hk.taldazo.adv.BannerFactory;
import hk.pridefen.taldazo.R;

public class AdvFactoryLoader {
	
	public static AdManager createAdvFactory(Activity activity) {
		String directory = activity.getString(R.string.product_folder);
		if(!TextUtils.isEmpty(directory) && !directory.equalsIgnoreCase("none")) {
			// Only the first letter is upper-cased, so a folder value of "demo" yields
			// hk.taldazo.adv.demo.DemoAdvFactory; an empty value or "none" in any case skips
			// loading.
			String className = String.format("hk.taldazo.adv.%1$s.%2$sAdvFactory",directory,directory.substring(0,1).toUpperCase() + directory.substring(1));
			try {
				AdvFactory advFactory = (AdvFactory) Class.forName(className).newInstance();
				AdManager adManager=advFactory.createAdManager(activity);
				return adManager;
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		return null;
	}
	public static AdBannerView loadAlimamaBanner(Activity activity,ViewGroup container,String key){
		try {
			// A new factory and banner view are created on each call, and nothing is cached
			// between calls.
			AdBannerView bannerView=((BannerFactory) Class.forName("hk.taldazo.alimamaadv.AlimamaFactory").newInstance()).createBannerView();
			bannerView.loadBanner(activity, container,key);
			return bannerView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static boolean showAlimamaView(Activity activity,View view,String key){
		try {
			BannerFactory bannerFactory=(BannerFactory) Class.forName("hk.taldazo.alimamaadv.AlimamaFactory").newInstance();
			AdBannerView banner=bannerFactory.createBannerView();
			banner.showBanner(activity, view,key);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
