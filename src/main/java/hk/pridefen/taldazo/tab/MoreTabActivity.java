/*
 * Builds the "more" tab screen. onCreate reads the stored account from default preferences and
 * builds a JSON login payload. It then registers the activity as a process-wide singleton and as a
 * LinphoneManager listener, wires the buttons to onClick, and fills fourteen ad slots from
 * SquareAppPrefs. Offer-wall visibility is set by updateOfferWalls, first from cached ids at
 * creation and later from AdConfigLoader through onItems. onClick dispatches by view id to other
 * activities, to the ad provider's walls, or to openAdItem, which routes a slot by its target
 * code. onResume reruns the app-list task only after DateUtils reports the last refresh expired,
 * and the banner helper follows the pause and resume lifecycle.
 */
package hk.pridefen.taldazo.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.taldazo.adv.AdListener;
import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvOfferWall;
import hk.taldazo.adv.AdvWall;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.CryptoUtils;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adcache.AdBannerHelper;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.adcache.AdConfigLoader;
import hk.pridefen.taldazo.adcache.ItemsCallback;
import hk.pridefen.taldazo.model.SquareAppInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.data.SquareAppPrefs;
import hk.pridefen.taldazo.events.DataSyncTask;
import hk.pridefen.taldazo.network.AdOpener;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.settings.AppSettings;

import hk.pridefen.taldazo.ui.BalanceActivity;
import hk.pridefen.taldazo.ui.ContactInviteActivity;
import hk.pridefen.taldazo.ui.CouponActivity;
import hk.pridefen.taldazo.ui.DynamicWebAappActivity;
import hk.pridefen.taldazo.ui.MyWallActivity;
import hk.pridefen.taldazo.ui.OfferWallActivity;
import hk.pridefen.taldazo.ui.RechargeMainActivity;
import hk.pridefen.taldazo.ui.SettingPageActivity;
import hk.pridefen.taldazo.ui.ShakeActivity;
import hk.pridefen.taldazo.ui.SlotMachineActivity;
import hk.pridefen.taldazo.ui.UserInfoActivity;
import hk.pridefen.taldazo.ui.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnAdvListener;

public class MoreTabActivity extends TabActivityBase implements View.OnClickListener, ItemsCallback, LinphoneOnAdvListener {
	/**
	 * Set in onCreate and cleared in onDestroy; isInstantiated and getInstance read it, so it
	 * refers to this activity only while it is alive.
	 */
	private static MoreTabActivity instance = null;
	private LinearLayout couponLayout;
	private ImageView rechargeButton;
	private AdClickReporter adStateListener = null;
	private AdManager adProvider = null;
	/**
	 * Time the last app-list refresh was started from onResume; null until then, which forces the
	 * first refresh.
	 */
	private final AtomicReference<Date> lastRefreshTime = new AtomicReference<Date>();
	SquareAppPrefs adItemRepository;
	AdBannerHelper bannerController = null;
	/**
	 * Handler given to DataSyncTask in onCreate to receive its results.
	 */
	private MoreTabHandler adCallback = null;

	/**
	 * Created only when the offer-wall provider uses remote config; stays null otherwise.
	 */
	private AdConfigLoader configLoader = null;
	private TextView offerWallButton;
	String username;
	String lastAccount;
	/**
	 * JSON holding the account and the twice-hashed password, handed to AdOpener.openApp when an
	 * ad opens an installed app; stays null if building it throws.
	 */
	private String loginJson;
	ImageView avatarImage;
	private TextView couponButton;
	private TextView shakeButton;
	private TextView slotMachineButton;
	private TextView contactInviteButton;
	private TextView balanceButton;
	private ImageView settingsButton;
	private TextView usernameLabel;
	TextView headerLabel;
	private TextView noOffersLabel;
	private ImageView levelBadge;
	private ImageView webLinkIcon;
	private RelativeLayout profileLayout;
	private Settings sessionHolder;
	private SharedPreferences prefs;
	/**
	 * adSlot0 to adSlot13 show SquareAppPrefs items 0 to 13 in that order; each view's tag holds
	 * the last icon URL requested for it.
	 */
	TextView adSlot0;
	TextView adSlot1;
	TextView adSlot2;
	TextView adSlot3;
	TextView adSlot4;
	TextView adSlot5;
	TextView adSlot6;
	TextView adSlot7;
	TextView adSlot8;
	TextView adSlot9;
	TextView adSlot10;
	TextView adSlot11;
	TextView adSlot12;
	TextView adSlot13;
	/**
	 * Rows of ad slots whose visibility refreshAdSlots sets from particular slots being enabled.
	 */
	private LinearLayout adGroupLayout1;
	private LinearLayout adGroupLayout2;
	private LinearLayout adGroupLayout3;

	/**
	 * Both listeners are built with this activity, so icon loads and ad events report back to it.
	 */
	private ImageLoadingListener imageListener = new MoreTabImageListener(this);
	private AdListener advListener = new MoreTabAdListener(this);
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	/**
	 * Maps account levels 1 to 5 to their badge drawables and hides the badge for any other value,
	 * such as 0 or a negative level.
	 */
	void setLevelBadge(int level) {
		if (level == 1) {
			levelBadge.setVisibility(View.VISIBLE);
			levelBadge.setImageResource(R.drawable.accounlevel_icon_a1);
		}
		else if (level == 2) {
			levelBadge.setVisibility(View.VISIBLE);
			levelBadge.setImageResource(R.drawable.accounlevel_icon_a2);
		}
		else if (level == 3) {
			levelBadge.setVisibility(View.VISIBLE);
			levelBadge.setImageResource(R.drawable.accounlevel_icon_a3);
		}
		else if (level == 4) {
			levelBadge.setVisibility(View.VISIBLE);
			levelBadge.setImageResource(R.drawable.accounlevel_icon_a4);
		}
		else if (level == 5) {
			levelBadge.setVisibility(View.VISIBLE);
			levelBadge.setImageResource(R.drawable.accounlevel_icon_a5);
		}
		else {
			levelBadge.setVisibility(View.GONE);
		}
	}

	private static void startDynamicWebPage(Context c, String url, String title) {
		startDynamicWebPageCached(c, url, title, false);
	}

	/**
	 * DynamicWebAappActivity receives the page through the "url", "title" and "ISCACHE" extras;
	 * startDynamicWebPage always passes false for the cache flag.
	 */
	private static void startDynamicWebPageCached(Context c, String url, String title, boolean cache) {
		Intent intent = new Intent(c, DynamicWebAappActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("ISCACHE", cache);
		c.startActivity(intent);
	}

	/**
	 * Puts the bitmap as the only compound drawable, on top, reusing the bounds of the first
	 * non-null existing drawable; when the view has no compound drawable there are no bounds and
	 * the view is left unchanged.
	 */
	void setCompoundBitmap(TextView v, Bitmap b) {
		Rect bounds = null;
		Drawable[] drawables = v.getCompoundDrawables();
		if (drawables != null && drawables.length>0) {
			for (int i=0; i<drawables.length; i++)
				if (drawables[i] != null) {
					bounds = drawables[i].getBounds();
					break;
				}
		}
		if (bounds != null) {
			Drawable bd = new BitmapDrawable(b);
			bd.setBounds(bounds);
			v.setCompoundDrawables(null, bd, null, null);
		}
	}

	/**
	 * Decides offer-wall button visibility from a list of wall ids; callers only reach it when
	 * adProvider is an AdvOfferWall, which the cast below needs. Ids are filtered to those the
	 * provider lists in getWallNames, e.g. ids {a, b, c} with supported {b, c, d} gives {b, c},
	 * and the result becomes the button tag that onClick reads. The button is hidden only when
	 * nothing survives and the wall is disabled.
	 */
	private void updateOfferWalls(String[] ids, boolean dync) {
		AdvOfferWall provider = (AdvOfferWall) adProvider;
		if (ids != null && ids.length != 0) {
			List<String> supportedIds = Arrays.asList(provider.getWallNames());
			List<String> updateIds = new ArrayList<String>(ids.length);
			for (int i=0; i<ids.length; i++) {
				if (supportedIds.contains(ids[i]))
					updateIds.add(ids[i]);
			}
			if (updateIds.size() == 0 && provider.isWallEnabled() == false) {
				offerWallButton.setVisibility(View.GONE);
				noOffersLabel.setVisibility(View.INVISIBLE);
			} else {
				offerWallButton.setVisibility(View.VISIBLE);
				noOffersLabel.setVisibility(View.GONE);
				String[] array = new String[updateIds.size()];
				array = updateIds.toArray(array);
				offerWallButton.setTag(array);
			}
		} else {
			if (provider.isWallEnabled() == false) {
				offerWallButton.setVisibility(View.GONE);
				noOffersLabel.setVisibility(View.INVISIBLE);
			} else {
				if (dync) {
					offerWallButton.setVisibility(View.VISIBLE);
					noOffersLabel.setVisibility(View.GONE);
				}
			}
		}
	}

	public static final boolean isInstantiated() {
		return instance != null;
	}

	/**
	 * Throws rather than returning null before onCreate has run or after onDestroy.
	 */
	public static final MoreTabActivity getInstance() {
		if (instance != null)
			return instance;
		throw new RuntimeException("MoreActivity not instantiated yet");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sessionHolder = new AppSettings(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		username = prefs.getString("pref_username_key", "");
		String password = prefs.getString("pref_passwd_key", "");
		// The stored password is Base64-decoded and then hashed twice through CryptoUtils; only
		// that result goes into loginJson.
		String md5pwd = CryptoUtils.hash(CryptoUtils.hash(password != null ? Base64Util.decode(password) : password));
		JSONObject json = new JSONObject();
		try {
			json.put("account", username);
			json.put("password", md5pwd);
			loginJson = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Published before the views are built, so code calling getInstance during the rest of
		// onCreate may see fields that are still null.
		instance = this;
		
		adItemRepository = new SquareAppPrefs(this);

		// Must run before initViews and the findViewById calls below, which need the inflated
		// layout.
		setContentView(R.layout.more_tab_activity);
		LinphoneManager.addListener(this);

		adStateListener = new AdClickReporter(this, sessionHolder);
		// The factory may return null, in which case no listener is set and initViews hides the
		// offer-wall button.
		adProvider = AdvFactoryLoader.createAdvFactory(this);
		if (adProvider != null)
			adProvider.setListener(adStateListener);

		// Runs after adProvider is assigned because it reads it to choose the initial offer-wall
		// button visibility.
		initViews();
		if (adProvider == null || adProvider instanceof AdvOfferWall == false) {
		} else {
			AdvOfferWall provider = (AdvOfferWall)adProvider;
			// With remote config, the loader's cached items decide the walls now and the loader
			// later delivers fresh ones through onItems; otherwise every wall name the provider
			// reports is used.
			if (provider.usesRemoteConfig()) {
				configLoader = new AdConfigLoader(this, sessionHolder, this);
				updateOfferWalls(configLoader.getItems(), false);
			} else {
				updateOfferWalls(provider.getWallNames(), false);
			}
		}

		adCallback = new MoreTabHandler(this);
		new DataSyncTask(this, 0, adCallback).execute();

		LinearLayout adLayoutMore = (LinearLayout) findViewById(R.id.ad_layout_main_more);
		// Hidden until a banner is ready; setAdLayoutVisible(true) only shows it once the layout
		// carries a tag.
		adLayoutMore.setVisibility(View.GONE);

		bannerController = new AdBannerHelper(this, adLayoutMore);
		bannerController.load();
		
		avatarImage = (ImageView)findViewById(R.id.iv_avatar_small);
		// Started after avatarImage is found, since the profile task works with that view.
		new MoreTabProfileTask(this).execute();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the singleton here makes getInstance throw once the activity is gone.
		LinphoneManager.removeListener(this);
		instance = null;
	}

	@Override
	protected void onPause() {
		// Banner work is paused before the superclass pause, and resumed after the superclass
		// resume.
		if (bannerController != null) {
			bannerController.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only users with a stored username get the app list refreshed. lastRefreshTime is set
		// before the task starts, so a quick second resume inside the window does not start
		// another one.
		if (!TextUtils.isEmpty(username)) {
			Date lrt = lastRefreshTime.get();
			if (lrt == null || DateUtils.isExpired(lrt, 60))
			{
				lastRefreshTime.set(new Date());
				new MoreTabAppListTask(this).execute();
			}

		}
		if (bannerController != null) {
			bannerController.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the name task repeats each time the tab becomes visible again.
		new MoreTabNameTask(this).execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItems(String[] items) {
		updateOfferWalls(items, true);
	}

	/**
	 * Returns false only when asked to show a layout whose tag is still null; hiding always
	 * succeeds.
	 */
	public boolean setAdLayoutVisible(boolean visible) {
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout_main_more);
		if (visible) {
			if (adLayout.getTag() != null) {
				adLayout.setVisibility(View.VISIBLE);
				return true;
			} else {
				return false;
			}
		} else {
			adLayout.setVisibility(View.GONE);
			return true;
		}
	}

    protected void openRecharge() {
        Intent it = new Intent(MoreTabActivity.this, RechargeMainActivity.class);
        startActivity(it);
	}

    protected void openUserInfo() {
        Intent it = new Intent(MoreTabActivity.this, UserInfoActivity.class);
        startActivity(it);
	}
    
    protected void openContactInvite() {
        Intent it = new Intent(MoreTabActivity.this, ContactInviteActivity.class);
        startActivity(it);
	}
    
    protected void openSettings() {
       Intent it = new Intent(MoreTabActivity.this, SettingPageActivity.class);
       startActivity(it);
	}
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settings_btn) {
        	openSettings();
        } else if (id == R.id.field_profile) {
        	openUserInfo();
        } 
        else if (id == R.id.recharge_btn) {
            openRecharge();
        }   
        else if (id == R.id.btn_shake) {
            Intent it = new Intent(MoreTabActivity.this, ShakeActivity.class);
            startActivity(it);
        } 
        
        else if (id == R.id.btn_app_offer_wall) {
            // The tag is null when updateOfferWalls has never been given a non-empty id list; then
            // the provider's general wall is opened.
            Object obj = v.getTag();
            if (obj == null) {
                if (adProvider != null && adProvider instanceof AdvWall) {
                    AdvWall provider = (AdvWall)adProvider;
                    // A provider with a native wall is shown in MyWallActivity; otherwise the
                    // provider shows its own wall for this user.
                    if (provider.hasNativeWall()) {
                        Intent it = new Intent(MoreTabActivity.this, MyWallActivity.class);
                        startActivity(it);
					} else {
						// Errors thrown by the provider are printed and swallowed, so a failing
						// wall does not close the tab.
						try {
							provider.showWall(adStateListener, username);
						} catch(Throwable e) {
							e.printStackTrace();
						}
					}
				}
            } else if (adProvider != null && adProvider instanceof AdvOfferWall) {
				AdvOfferWall provider = (AdvOfferWall)adProvider;
                // The tag is the filtered array from updateOfferWalls: zero ids opens the general
                // wall, one id opens that wall directly, and several open OfferWallActivity with
                // request code 1 to pick one.
                String[] items = (String[]) obj;
                if (items.length == 0) {
                    // An empty array arises when no id matched the provider's names but the
                    // provider still reports the wall enabled.
                    AdvWall provider1 = (AdvWall)adProvider;
                    if (provider1.hasNativeWall()) {
                        Intent itt = new Intent(MoreTabActivity.this, MyWallActivity.class);
                        startActivity(itt);
					} else {
						try {
							provider1.showWall(adStateListener, username);
						} catch(Throwable e) {
							e.printStackTrace();
						}
					}
                } else if (items.length == 1) {
					if (provider.isNativeWall(items[0])) {
						Intent it3 = new Intent(MoreTabActivity.this, MyWallActivity.class);
						// The chosen wall id travels as the "cloudconstant_name" extra so
						// MyWallActivity can open that wall.
						it3.putExtra("cloudconstant_name", items[0]);
						startActivity(it3);
					} else {
						provider.showOfferWall(items[0], adStateListener, username);
					}
                } else {
					Intent it2 = new Intent(MoreTabActivity.this, OfferWallActivity.class);
                    it2.putExtra("data", items);
                    startActivityForResult(it2, 1);
				}
            }
        } 
        
        else if (id == R.id.btn_slot_machine) {
        	// Slot machine and balance both require MessageHelper.isLoggedIn; otherwise only a
        	// login toast is shown.
        	if (MessageHelper.isLoggedIn(this))
        	{
        		Intent it = new Intent(MoreTabActivity.this, SlotMachineActivity.class);
        		startActivity(it);
        	}
        	else
        	{
        		Toast.makeText(MoreTabActivity.this, this.getString(R.string.message_login), Toast.LENGTH_LONG).show();
        	}
        	
        }else if (id == R.id.btn_account_balance) {
        	if (MessageHelper.isLoggedIn(this))
        	{
        		Intent it = new Intent(MoreTabActivity.this, BalanceActivity.class);
        		startActivity(it);
        	}
        	else
        	{
        		Toast.makeText(MoreTabActivity.this, this.getString(R.string.message_login), Toast.LENGTH_LONG).show();
        	}
        	
        }else if (id == R.id.btn_contact_invite) {
        	this.openContactInvite();
        }
        else if (id == R.id.icon_web_link) {
        	Intent it = new Intent(MoreTabActivity.this, WebActivity.class);
        	it.putExtra("url",getResources().getString(R.string.account_help_url));  
        	it.putExtra("title", getResources().getString(R.string.account_help_guide));  
        	startActivity(it);
        	
        }
        else if (id == R.id.btn_coupon) {
            Intent it = new Intent(MoreTabActivity.this, CouponActivity.class);
            startActivity(it);
        }
        else if (id == R.id.app_ad_install_first) {
        	// Each slot view maps to the SquareAppPrefs index with the same number used in
        	// initViews and refreshAdSlots; changing one mapping means changing all three.
        	openAdItem(0);
			
			
		} else if (id == R.id.app_ad_install_second) {
			openAdItem(1);
			
			
		} else if (id == R.id.app_tmall) {
			openAdItem(2);
			
		} else if (id == R.id.app_ad_baidu_takeout) {
			openAdItem(3);
			
			
		} else if (id == R.id.app_ad_ctrip) {
			openAdItem(4);
			
			
		} else if (id == R.id.app_ad_jingdong) {
			openAdItem(5);
			
			
		} else if (id == R.id.app_ad_suningshop) {
			openAdItem(6);
			
			
		} else if (id == R.id.app_ad_yhd) {
			openAdItem(7);
			
			
		} else if (id == R.id.app_ad_baidu_map) {
			openAdItem(8);
			
		} else if (id == R.id.app_ad_kuaidi100) {
			openAdItem(9);
			
		} else if (id == R.id.app_ad_qinglin) {
			openAdItem(10);
			
			
		} else if (id == R.id.app_ad_youxigame) {
			openAdItem(11);
			
			
		} else if (id == R.id.app_ad_xiecheng) {
            openAdItem(12);
		} else if(id == R.id.app_ad_flower){
			openAdItem(13);
		} 
        
    }
    
    /**
     * Routes an ad slot by its target code: 1 opens an in-app function through MessageHelper with
     * the item URL, 3 does nothing, 2 prefers an installed app, and any other code opens the URL
     * in DynamicWebAappActivity.
     */
    private void openAdItem(int index)
    {
    	SquareAppInfo item = adItemRepository.getSquareApp(index);
		String url = item.getUrl();
		if (item.getTarget() == 1) 
		{
			MessageHelper.openFunction(MoreTabActivity.this, url);
			
		} 
		else if (item.getTarget() == 3) 
		{
			
		} 
		else if (item.getTarget() == 2) {
			String startParam = item.getStartParam();
			// With no start parameter, target 2 behaves like the default case and opens the web
			// page.
			if (TextUtils.isEmpty(startParam)) {
				startDynamicWebPage(MoreTabActivity.this, url, item.getTitle());
			} else {
				try {
					// start parameter has the form "package#url"
					String[] arr = startParam.split("#");
					String packageName = arr[0];
					String url1 = arr[1];
					// Falls back to the item's web page when the package is empty or not
					// installed, so the ad still opens.
					if (TextUtils.isEmpty(packageName) || !MessageHelper.isAppInstalled(this, packageName)) {
						startDynamicWebPage(MoreTabActivity.this, url, item.getTitle());
					} else {
						// Passes loginJson so the opened app receives the account and hashed
						// password built in onCreate.
						AdOpener.openApp(this, packageName, url1, loginJson);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			startDynamicWebPage(MoreTabActivity.this, url, item.getTitle());
		}
    }

    /**
     * Finds and wires every view of the layout, sets the initial offer-wall and coupon visibility,
     * builds the image loader options and fills the ad slots; onCreate must set adProvider and
     * prefs first because both are read here.
     */
    private void initViews() 
    {
    	profileLayout = (RelativeLayout)findViewById(R.id.field_profile);
        profileLayout.setOnClickListener(this);
        
        shakeButton = (TextView)findViewById(R.id.btn_shake);
        shakeButton.setOnClickListener(this);
        
        offerWallButton = (TextView)findViewById(R.id.btn_app_offer_wall);
        offerWallButton.setOnClickListener(this);

        noOffersLabel = (TextView)findViewById(R.id.textView_no_offers);
        
        slotMachineButton = (TextView)findViewById(R.id.btn_slot_machine);
        slotMachineButton.setOnClickListener(this);

        balanceButton = (TextView)findViewById(R.id.btn_account_balance);
        balanceButton.setOnClickListener(this);
        
        contactInviteButton = (TextView)findViewById(R.id.btn_contact_invite);
        contactInviteButton.setOnClickListener(this);
        
        couponButton = (TextView)findViewById(R.id.btn_coupon);
        couponButton.setOnClickListener(this);
        levelBadge = (ImageView)findViewById(R.id.icon_level_badge);
        levelBadge.setOnClickListener(this);
        couponLayout = (LinearLayout)findViewById(R.id.coupon_ad_layout);
        couponLayout.setOnClickListener(this);

        adSlot0 = (TextView) findViewById(R.id.app_ad_install_first);
        adSlot0.setOnClickListener(this);
        adSlot1 = (TextView) findViewById(R.id.app_ad_install_second);
        adSlot1.setOnClickListener(this);
        adSlot2 = (TextView) findViewById(R.id.app_tmall);
        adSlot2.setOnClickListener(this);
        adSlot3 = (TextView) findViewById(R.id.app_ad_baidu_takeout);
        adSlot3.setOnClickListener(this);
        adSlot4 = (TextView) findViewById(R.id.app_ad_ctrip);
        adSlot4.setOnClickListener(this);
        adSlot5 = (TextView) findViewById(R.id.app_ad_jingdong);
        adSlot5.setOnClickListener(this);
        adSlot6 = (TextView) findViewById(R.id.app_ad_suningshop);
        adSlot6.setOnClickListener(this);
        adSlot7 = (TextView) findViewById(R.id.app_ad_yhd);
        adSlot7.setOnClickListener(this);
        adSlot8 = (TextView) findViewById(R.id.app_ad_baidu_map);
        adSlot8.setOnClickListener(this);
        adSlot9 = (TextView) findViewById(R.id.app_ad_kuaidi100);
        adSlot9.setOnClickListener(this);
        adSlot10 = (TextView) findViewById(R.id.app_ad_qinglin);
        adSlot10.setOnClickListener(this);
        adSlot11 = (TextView) findViewById(R.id.app_ad_youxigame);
        adSlot11.setOnClickListener(this);
        adSlot12 = (TextView) findViewById(R.id.app_ad_xiecheng);
        adSlot12.setOnClickListener(this);
        adSlot13 = (TextView) findViewById(R.id.app_ad_flower);
        adSlot13.setOnClickListener(this);
        
        adGroupLayout1 = (LinearLayout) findViewById(R.id.ad_more_group_layout1);
        adGroupLayout2 = (LinearLayout) findViewById(R.id.ad_more_group_layout2);
        adGroupLayout3 = (LinearLayout) findViewById(R.id.ad_more_group_layout3);

        settingsButton = (ImageView)findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(this);
        
        rechargeButton = (ImageView)findViewById(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);

        // Initial state only; updateOfferWalls, called after this from onCreate and later from
        // onItems, may change it.
        if (adProvider != null && adProvider instanceof AdvWall) {
            offerWallButton.setVisibility(View.VISIBLE);
            noOffersLabel.setVisibility(View.GONE);
        } else {
        	offerWallButton.setVisibility(View.GONE);
            noOffersLabel.setVisibility(View.INVISIBLE);
        }

        webLinkIcon = (ImageView) this.findViewById(R.id.icon_web_link);
        webLinkIcon.setOnClickListener(this);
        
        usernameLabel = (TextView)findViewById(R.id.textView_username);
        // This local shadows the field but reads the same preference key, so the label shows the
        // same name.
        String username = prefs.getString("pref_username_key", "");
        usernameLabel.setText(username);
        headerLabel = (TextView)findViewById(R.id.textView_header);
        
        imageLoader = ImageLoaderHelper.getImageLoader(this); 
		// One placeholder drawable serves loading, empty URI and failure, and icons are cached in
		// memory and on disk so later refreshes reuse them.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_photo)
				.showImageForEmptyUri(R.drawable.personal_photo).showImageOnFail(R.drawable.personal_photo)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		
        // Needs imageLoader and displayOptions, so it must stay after they are built.
        refreshAdSlots();
        
		View adLayout = (View)this.findViewById(R.id.ad_more_group_layout0);
		// Group 0 is shown only when AdvFactoryLoader reports that it placed an ad view into it.
		if (AdvFactoryLoader.showAlimamaView(this, adLayout, ""))
			adLayout.setVisibility(View.VISIBLE);
		else
			adLayout.setVisibility(View.GONE);
		
		View couponAdv = (View)this.findViewById(R.id.ad_coupon);
		if (AdvFactoryLoader.showAlimamaView(this, couponAdv, "")) {
			// Index 1 of getCompoundDrawables is the top drawable; the coupon ad takes its
			// intrinsic size so it replaces the coupon button's icon at the same size.
			Drawable drawable = couponButton.getCompoundDrawables()[1];
			couponLayout.setVisibility(View.VISIBLE);
			couponButton.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = couponAdv.getLayoutParams();
			lp.height = drawable.getIntrinsicHeight();
			lp.width = drawable.getIntrinsicWidth();
			couponAdv.setLayoutParams(lp);
		} else {
			couponLayout.setVisibility(View.GONE);
			couponButton.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Shows each enabled slot with its title and starts an icon load only when the icon URL
     * differs from the view's tag, so unchanged icons are not reloaded; disabled slots become
     * INVISIBLE so the grid keeps its shape. Group rows follow slots 2, 6 and 10 in that order,
     * and the last write wins: with slots 0 to 6 enabled and 7 to 13 disabled, group 1 is shown by
     * slot 2, group 2 by slot 6, and group 3 is hidden by slot 10.
     */
    final void refreshAdSlots()
    {
    	SquareAppInfo item = adItemRepository.getSquareApp(0);
    	String iconUrl = null;             
        if (item.isEnable()) {             
    		adSlot0.setVisibility(View.VISIBLE);
    		adSlot0.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		// The tag records the requested URL; the bitmap itself arrives later through
    		// imageListener.
    		if (!iconUrl.equals(adSlot0.getTag())) {
    			adSlot0.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot0.setVisibility(View.INVISIBLE);
		}
    	
    	item = adItemRepository.getSquareApp(1);
        if (item.isEnable()) {
    		adSlot1.setVisibility(View.VISIBLE);
    		adSlot1.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot1.getTag())) {
    			adSlot1.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot1.setVisibility(View.INVISIBLE);
		}
        
    	item = adItemRepository.getSquareApp(2);
        if (item.isEnable()) {
        	adGroupLayout1.setVisibility(View.VISIBLE);
    		adSlot2.setVisibility(View.VISIBLE);
    		adSlot2.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot2.getTag())) {
    			adSlot2.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			// Later slots can show these groups again: slot 6 shows groups 1 and 2, and slot 10
			// shows all three.
			adGroupLayout1.setVisibility(View.GONE);
			adGroupLayout2.setVisibility(View.GONE);
			adGroupLayout3.setVisibility(View.GONE);
			adSlot2.setVisibility(View.INVISIBLE);
		}
    	
    	item = adItemRepository.getSquareApp(3);
        if (item.isEnable()) {
    		adSlot3.setVisibility(View.VISIBLE);
    		adSlot3.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot3.getTag())) {
    			adSlot3.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot3.setVisibility(View.INVISIBLE);
		}
    	
    	item = adItemRepository.getSquareApp(4);
        if (item.isEnable()) {
    		adSlot4.setVisibility(View.VISIBLE);
    		adSlot4.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot4.getTag())) {
    			adSlot4.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot4.setVisibility(View.INVISIBLE);
		}
        
    	item = adItemRepository.getSquareApp(5);
        if (item.isEnable()) {
    		adSlot5.setVisibility(View.VISIBLE);
    		adSlot5.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot5.getTag())) {
    			adSlot5.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot5.setVisibility(View.INVISIBLE);
		}
    	
    	item = adItemRepository.getSquareApp(6);
        // From this slot on, a null item is treated like a disabled one.
        if (item != null && item.isEnable()) { 
        	adGroupLayout1.setVisibility(View.VISIBLE);
        	adGroupLayout2.setVisibility(View.VISIBLE);
    		adSlot6.setVisibility(View.VISIBLE);
    		adSlot6.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot6.getTag())) {
    			adSlot6.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot6.setVisibility(View.INVISIBLE);
			// Group 3 is hidden here but slot 10, handled later, can show it again.
			adGroupLayout3.setVisibility(View.GONE);
		}

        
    	item = adItemRepository.getSquareApp(7);
        if (item != null && item.isEnable()) { 
    		adSlot7.setVisibility(View.VISIBLE);
    		adSlot7.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot7.getTag())) {
    			adSlot7.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot7.setVisibility(View.INVISIBLE);
		
		}
     	
    	item = adItemRepository.getSquareApp(8);
        if (item != null && item.isEnable()) { 
    		adSlot8.setVisibility(View.VISIBLE);
    		adSlot8.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot8.getTag())) {
    			adSlot8.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot8.setVisibility(View.INVISIBLE);
		}
    	
    	item = adItemRepository.getSquareApp(9);
        if (item != null && item.isEnable()) { 
    		adSlot9.setVisibility(View.VISIBLE);
    		adSlot9.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot9.getTag())) {
    			adSlot9.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot9.setVisibility(View.INVISIBLE);
		}
	
    	item = adItemRepository.getSquareApp(10);
        if (item != null && item.isEnable()) { 
    		// An enabled slot 10 shows all three groups, overriding what slots 2 and 6 set.
    		adGroupLayout1.setVisibility(View.VISIBLE);
    		adGroupLayout2.setVisibility(View.VISIBLE);	
    		adGroupLayout3.setVisibility(View.VISIBLE);
    		adSlot10.setVisibility(View.VISIBLE);
    		adSlot10.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot10.getTag())) {
    			adSlot10.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot10.setVisibility(View.INVISIBLE);
			adGroupLayout3.setVisibility(View.GONE);
			adSlot10.setVisibility(View.INVISIBLE);
		}   
    	
		item = adItemRepository.getSquareApp(11);
        if (item != null && item.isEnable()) { 
    		adSlot11.setVisibility(View.VISIBLE);
    		adSlot11.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot11.getTag())) {
    			adSlot11.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot11.setVisibility(View.INVISIBLE);
		}
		
		item = adItemRepository.getSquareApp(12);
        if (item != null && item.isEnable()) { 
    		adSlot12.setVisibility(View.VISIBLE);
    		adSlot12.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot12.getTag())) {
    			adSlot12.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot12.setVisibility(View.INVISIBLE);
		}
		
		item = adItemRepository.getSquareApp(13);
        if (item != null && item.isEnable()) { 
    		adSlot13.setVisibility(View.VISIBLE);
    		adSlot13.setText(item.getTitle());
    		iconUrl = item.getIconUrl();
    		if (!iconUrl.equals(adSlot13.getTag())) {
    			adSlot13.setTag(iconUrl);
    			imageLoader.loadImage(iconUrl, displayOptions, imageListener);
    		}
		} else {
			adSlot13.setVisibility(View.INVISIBLE);
		}
    }

	/**
	 * Has an empty body, so ad-click notifications from LinphoneManager leave this screen
	 * unchanged.
	 */
	@Override
	public void onClickAdvSuccessed(int itemId, String userName,
			String advName, String simId, String millis) {
		
	}
}
