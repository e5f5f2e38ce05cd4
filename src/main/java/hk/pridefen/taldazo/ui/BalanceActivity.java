/*
 * Runs the balance screen: it reads the stored username, creates an ad click reporter and an ad
 * provider, binds the labels and buttons, and decides whether the ads icon is shown. When the
 * provider is an AdvOfferWall, the offer items come either from an AdConfigLoader, which also
 * reports back through onItems, or from the provider itself. Only those items are kept, stored on
 * the ads icon as its tag, and read again in onClick to choose a wall, a single offer or an offer
 * list. The optional banner follows the pause and resume lifecycle and gets first say on the back
 * key. Each onStart starts a new BalanceLoadTask.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.adv.AdBannerView;
import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvOfferWall;
import hk.taldazo.adv.AdvWall;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.adcache.AdConfigLoader;
import hk.pridefen.taldazo.adcache.ItemsCallback;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.network.AdvFactoryLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BalanceActivity extends SettingActivityBase implements OnClickListener, ItemsCallback {

	private Settings localDataStore;

	private SharedPreferences preferences;
	/**
	 * Read from the default shared preferences under "pref_username_key"; it is empty when never
	 * stored, and it is passed to the wall and offer calls.
	 */
	String username;

	private Button closeButton;
	ProgressBar loadingBar;
	TextView balanceLabel;
	TextView callRateLabel;

	TextView currencyLabel;
	TextView expiryLabel;
	TextView pinLabel;
	TextView statusLabel;
	TextView typeLabel;

	View balanceContainer;
	TextView titleLabel;
	TextView dateLabel;
	TextView amountLabel;
	TextView discountLabel;
	TextView bonusLabel;
	TextView taxLabel;
	TextView totalLabel;
	LinearLayout promoLayout;
	LinearLayout historyLayout;
	LinearLayout offersLayout;
	RelativeLayout topUpLayout;
	private RelativeLayout infoLayout;
	private ImageView topUpIcon;
	private ImageView adIcon;
	private AdClickReporter adListener = null;
	private AdManager adProvider = null;
	private AdConfigLoader offerLoader = null;

	/**
	 * Keeps only the given items that the provider also lists, in the given order. For example,
	 * items {a,b,c} with provider items {b,c,d} leave the tag {b,c} and show the icon. An empty,
	 * null or fully unmatched input hides the icon and leaves any earlier tag in place. The cast
	 * needs adProvider to be an AdvOfferWall; both onCreate paths check this first, and the loader
	 * is only created in that branch.
	 */
	private void updateAdVisibility(String[] items) {
		AdvOfferWall apiInstance = (AdvOfferWall)adProvider;
		if(items == null || items.length == 0) {
			adIcon.setVisibility(View.GONE);
		} else {
			List<String> itemsList = Arrays.asList(apiInstance.getItems());
			List<String> result = new ArrayList<String>(items.length);
			for(int i = 0; i < items.length; i++) {
				if(itemsList.contains(items[i])) {
					result.add(items[i]);
				}
			}
			if(result.size() == 0) {
				adIcon.setVisibility(View.GONE);
			} else {
				adIcon.setVisibility(View.VISIBLE);
				
				// The tag is a String[] because onClick casts it straight back to that type.
				String[] resultArray = new String[result.size()];
				result.toArray(resultArray);
				adIcon.setTag(resultArray);
			}
		}
	}
	/**
	 * Null when the factory supplied no banner; every banner call checks for this.
	 */
	private AdBannerView adBanner;

	private void bindViews() {
		balanceLabel = (TextView) findViewById(R.id.label_balance);
		callRateLabel = (TextView) findViewById(R.id.label_call_rate);
		currencyLabel = (TextView) findViewById(R.id.label_local_currency);
		expiryLabel = (TextView) findViewById(R.id.label_expiry);
		pinLabel = (TextView) findViewById(R.id.label_pin);
		statusLabel = (TextView) findViewById(R.id.label_status);
		typeLabel = (TextView) findViewById(R.id.label_type);
		titleLabel = (TextView) findViewById(R.id.label_title);
		dateLabel = (TextView) findViewById(R.id.label_date);
		amountLabel = (TextView) findViewById(R.id.label_amount);
		loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
		closeButton = (Button) findViewById(R.id.button_close_balance_panel);
		// The close button, top-up icon, ads icon and info link all route to onClick, which
		// dispatches by view id.
		closeButton.setOnClickListener(this);
		promoLayout = (LinearLayout) findViewById(R.id.layout_promo);
		promoLayout.setVisibility(View.GONE);
		topUpLayout = (RelativeLayout) findViewById(R.id.layout_topup);
		topUpIcon = (ImageView) findViewById(R.id.button_topup);
		topUpIcon.setOnClickListener(this);
		adIcon = (ImageView) findViewById(R.id.button_ads);
		adIcon.setOnClickListener(this);
		historyLayout = (LinearLayout) findViewById(R.id.layout_reload_history);
		offersLayout = (LinearLayout) findViewById(R.id.layout_offers);

		infoLayout = (RelativeLayout) findViewById(R.id.layout_info_link);
		infoLayout.setOnClickListener(this);
		balanceContainer = findViewById(R.id.layout_amounts);
		discountLabel = (TextView) findViewById(R.id.label_amounts_rake);
		bonusLabel = (TextView) findViewById(R.id.label_amounts_bonus);
		taxLabel = (TextView) findViewById(R.id.label_amounts_tax);
		totalLabel = (TextView) findViewById(R.id.label_amounts_total);

		ViewGroup adLayout = (ViewGroup) findViewById(R.id.adsblock);
		// The ad container is only made visible when a banner was actually created; otherwise it
		// keeps the layout's visibility.
		adBanner = AdvFactoryLoader.loadAlimamaBanner(this, adLayout, "");
		if(adBanner != null) {
			adLayout.setVisibility(View.VISIBLE);
		}

	}
	@Override
	public void onItems(String[] items) {
		updateAdVisibility(items);
	}

	protected void openRecharge() {
		Intent intent = new Intent(this, RechargeMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The banner first gets the chance to handle back; the activity only closes when there is
		// no banner or handleBack returns false.
		if(adBanner == null || (adBanner != null && !adBanner.handleBack())) {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_close_balance_panel) {
			finish();
		} else if (id == R.id.layout_topup) {
			this.openRecharge();
		} else if (id == R.id.button_topup) {
			this.openRecharge();
		} else if (id == R.id.layout_info_link) {
			Intent clickTobuildIntent = new Intent(this, WebActivity.class);
			clickTobuildIntent.putExtra("url", getResources().getString(R.string.spec_url));
			clickTobuildIntent.putExtra("title", getResources().getString(R.string.bill_detail_title));
			startActivity(clickTobuildIntent);
		} else if (id == R.id.button_ads) {
			// A null tag means no filtered item list was ever stored, so the generic wall is used.
			// It is shown in MyWallActivity when isMyWallEnabled, or else opened through the
			// provider. Throwable is caught so a failure there only prints a trace.
			Object tag = v.getTag();
			if(tag == null) {
				if(adProvider != null && adProvider instanceof AdvWall) {
					AdvWall apiInstance = (AdvWall)adProvider;
					if(apiInstance.isMyWallEnabled()) {
						startActivity(new Intent(this, MyWallActivity.class));
					} else {
						try {
							apiInstance.openWall(this.adListener, username);
						} catch (Throwable e) {
							e.printStackTrace();
						}					
					}
				}
			} else {
				if(adProvider != null && adProvider instanceof AdvOfferWall) {
					AdvOfferWall apiInstance = (AdvOfferWall)adProvider;
					// The number of stored items decides the route: one item opens that offer
					// directly, or MyWallActivity with the item's name when it is a MyWall offer;
					// two or more open OfferWallActivity with the whole array, using request code
					// 1.
					String[] items = (String[])tag;
					if(items.length == 0) {
						AdvWall instance = (AdvWall)adProvider;
						if(instance.isMyWallEnabled()) {
							startActivity(new Intent(this, MyWallActivity.class));
						} else {
							try {
								instance.openWall(this.adListener, username);
							} catch (Throwable e) {
								e.printStackTrace();
							}					
						}
					} else if(items.length == 1) {
						if(apiInstance.isMyWallOffer(items[0])) {
							Intent intent = new Intent(this, MyWallActivity.class);
							intent.putExtra("cloudconstant_name", items[0]);
							startActivity(intent);
						} else {
							apiInstance.openOffer(items[0], this.adListener, this.username);
						}
					} else {
						Intent intent = new Intent(this, OfferWallActivity.class);
						intent.putExtra("data", items);
						startActivityForResult(intent, 1);
					}
					
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity);
		// The reporter needs the settings store, so the store is created first. The reporter is
		// then attached to the provider before any view can start an ad action.
		localDataStore = new AppSettings(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		username = preferences.getString("pref_username_key", "");
		adListener = new AdClickReporter(this, localDataStore);
		adProvider = AdvFactoryLoader.createAdvFactory(this);
		if(adProvider != null) {
			this.adProvider.setReporter(adListener);
		}
		bindViews();
		if(adProvider != null && adProvider instanceof AdvOfferWall) {
			AdvOfferWall apiInstance = (AdvOfferWall)adProvider;
			// When a config load is needed, the loader's current items set the icon at once, and
			// the loader is also given this activity as its ItemsCallback. Otherwise the
			// provider's own items are used directly.
			if(apiInstance.needsConfigLoad()) {				
				offerLoader = new AdConfigLoader(this, this.localDataStore, this);
				updateAdVisibility(offerLoader.getItems());
			} else {
				updateAdVisibility(apiInstance.getItems());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(this.adBanner != null) {
			this.adBanner.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this.adBanner != null) {
			this.adBanner.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new task instance is started on every onStart, so the balance is loaded again each
		// time the screen becomes visible, including after returning from the screens opened here.
		BalanceLoadTask loadTask = new BalanceLoadTask(this);
		loadTask.execute();
	}
}
