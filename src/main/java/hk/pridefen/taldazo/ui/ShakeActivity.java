/*
 * Runs the shake screen. A tap on the shake button or icon reschedules the sign-in alarms,
 * rescales the volume and calls startShake. startShake plays a sound, splits and rejoins the top
 * and bottom panels, vibrates, and one second later posts ShakeResultRunnable, while a report task
 * sends the user name. onCreate must set prefs, dataSource and the ad wall before bindViews and
 * initResources run, because initResources reads preferences and fills the views that bindViews
 * found. The offer button is shown or hidden from the ad wall's names, either at creation or later
 * through the onItems callback, and its tag decides which wall screen a tap opens.
 */
package hk.pridefen.taldazo.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvOfferWall;
import hk.taldazo.adv.AdvWall;
import hk.taldazo.common.util.EncodeUtil;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.adcache.AdConfigLoader;
import hk.pridefen.taldazo.adcache.AdViewBinder;
import hk.pridefen.taldazo.adcache.ItemsCallback;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.events.DataSyncTask;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.network.LocationProvider;
import hk.pridefen.taldazo.network.ShareUtil;
import hk.pridefen.taldazo.service.SigninReceiver;
import hk.pridefen.taldazo.task.ReportUserNumberTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShakeActivity extends SettingActivityBase implements
		View.OnClickListener, ItemsCallback {
	private ImageView helpButton;
	private ImageView offerButton;
	private ImageView closeBannerButton;
	private ImageView shakeButton;
	private ImageView shakeIcon;
	private RelativeLayout topPanel;
	private RelativeLayout bottomPanel;
	ImageView shakeImage;
	ShakeDetector shakeSensor = null;
	boolean canShake = true;
	private SharedPreferences prefs;
	/**
	 * Read from preferences in onCreate, defaulting to 1 when the key is absent; secondaryCount is
	 * read the same way.
	 */
	private int primaryCount = 1;
	private int secondaryCount = 1;
	private AudioManager audioManager;
	/**
	 * Holds the raw ring level after initResources and that level divided by 7 after applyVolume;
	 * startShake passes whichever value is current to SoundPool.play.
	 */
	float volume;
	SoundPool soundPool;
	int secondSoundId;
	/**
	 * Sized 5 to match the SoundPool's stream limit; initResources fills only indexes 0 and 1, so
	 * applyVolume also visits three entries left at 0.
	 */
	private int[] soundIds = null;
	AdDetailData adCallback = null;
	private MediaPlayer player = null;
	Handler handler = new ShakeMessageHandler(this);
	AdUploadManager statHelper;
	private Settings dataSource;
	private AdConfigLoader adRequest = null;
	private LocationProvider userInfo;
	/**
	 * Result of LocationProvider.getLocation, taken once in initResources.
	 */
	double[] amounts;
	RelativeLayout bannerLayout;
	// banner visibility
	private boolean bannerVisible = true;

	private Button backButton;
	int shakeSoundId;
	String dialogTitle;
	String dialogMessage;
	Vibrator vibrator;
	TextView statusText;
	RelativeLayout headerLayout;
	String userName;
	LinearLayout buttonBar;
	ScrollView scrollView;
	private AdClickReporter adListener = null;
	private AdManager adWall = null;
	private AdViewBinder adFactory;

	void playSound(String path) {
		try {
			Uri uri = Uri.parse("file://" + path);
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			}
			player = MediaPlayer.create(ShakeActivity.this, uri);
			if (player != null) {
				player.start();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Keeps, in their given order, only the items that the offer wall also lists in getWallNames,
	 * and stores them as the button's tag for onClick; e.g. items {a, b, c} against names {b, c,
	 * d} gives the tag {b, c} and a visible button. A null, empty or fully unmatched array hides
	 * the button. Expects adWall to be an AdvOfferWall: onCreate calls it only after that
	 * instanceof check, and the AdConfigLoader that reports through onItems is built only on that
	 * branch.
	 */
	private void updateOfferButton(String[] items) {
		AdvOfferWall adv = (AdvOfferWall) adWall;
		if (items != null && items.length != 0) {
			List<String> cons = Arrays.asList(adv.getWallNames());
			List<String> list = new ArrayList<String>(items.length);
			for (int i = 0; i < items.length; i++) {
				if (cons.contains(items[i])) {
					list.add(items[i]);
				}
			}
			if (list.size() == 0) {
				offerButton.setVisibility(View.GONE);
			} else {
				offerButton.setVisibility(View.VISIBLE);
				String[] valids = new String[list.size()];
				offerButton.setTag(list.toArray(valids));
			}
		} else {
			offerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after bindViews and after prefs and dataSource are set, since it shows or hides
	 * bannerLayout, binds an ad into shakeImage and reads preferences. The banner preference
	 * defaults to true and is set false by the close-banner click, so a closed banner stays hidden
	 * on later launches. userName defaults to an empty string, so the getBytes call below always
	 * has a string to work on.
	 */
	private void initResources() {
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

		// Up to 5 simultaneous streams on the system stream; SoundPool.load works asynchronously,
		// so a sound played before its loading finishes may be silent.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		shakeSoundId = soundPool.load(getApplicationContext(), R.raw.shakeit, 0);
		secondSoundId = soundPool.load(getApplicationContext(), R.raw.second, 0);

		soundIds = new int[5];
		soundIds[0] = shakeSoundId;
		soundIds[1] = secondSoundId;

		bannerVisible = prefs.getBoolean(this.getString(R.string.pref_show_banner_key), true);
		if(bannerVisible){
			bannerLayout.setVisibility(View.VISIBLE);
		}else{
			bannerLayout.setVisibility(View.GONE);
		}
		
		userName = prefs.getString("pref_username_key", "");


		new DataSyncTask(ShakeActivity.this, 3).execute();

		adFactory= new AdViewBinder(this, dataSource, 3);
		adCallback= adFactory.bind(shakeImage);
		
		userInfo = new LocationProvider(this);
		amounts = userInfo.getLocation();
		dialogTitle = getResources().getString(R.string.share_menu_title);
		// The share text carries the user name in EncodeUtil's encoded form, not as plain text.
		dialogMessage = getString(R.string.shake_share_template,
				EncodeUtil.encode(userName.getBytes(), 0));
	}

	/**
	 * Turns the ring level into a SoundPool gain by dividing by 7: level 7 gives 1.0, level 3
	 * about 0.43, level 0 mutes. The result is kept in volume for the next play and is also
	 * applied to every id in soundIds.
	 */
	final void applyVolume() {
		volume = getVolume() / 7.0f;
		for (int i = 0; i < soundIds.length; i++) {
			soundPool.setVolume(soundIds[i], volume, volume);
		}
	}

	/**
	 * Fetches the AudioManager again on each call and returns the current ring-stream level
	 * unscaled, logging it.
	 */
	private int getVolume() {
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int ref = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		Log.i("ShakeActivity", "volume-->" + ref);
		return ref;
	}

	/**
	 * Looks up every view this class uses and registers this activity as the click listener for
	 * the shake button and icon, close-banner, back, help and offer buttons, which onClick tells
	 * apart by id. The offer button starts hidden until onCreate or onItems decides otherwise.
	 * Creates the ShakeDetector that startShake and onDestroy unregister.
	 */
	private void bindViews() {
		statusText = (TextView) findViewById(R.id.txt_status);
		shakeImage = (ImageView) findViewById(R.id.shake_image);
		vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);

		topPanel = (RelativeLayout) findViewById(R.id.panel_top);
		bottomPanel = (RelativeLayout) findViewById(R.id.panel_bottom);

		headerLayout = (RelativeLayout) findViewById(R.id.header);

		buttonBar = (LinearLayout) findViewById(R.id.button_bar);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		backButton = (Button) findViewById(R.id.back_button);
		shakeButton = (ImageView) findViewById(R.id.btn_shake);
		shakeButton.setOnClickListener(this);
		shakeIcon = (ImageView) findViewById(R.id.shake_icon);
		shakeIcon.setOnClickListener(this);
		bannerLayout= (RelativeLayout)findViewById(R.id.ad_view_panel);
		
		closeBannerButton= (ImageView)findViewById(R.id.btn_close_banner);
		closeBannerButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);

		helpButton = (ImageView) findViewById(R.id.btn_help);
		helpButton.setOnClickListener(this);

		offerButton = (ImageView) findViewById(R.id.btn_offer);
		offerButton.setOnClickListener(this);
		offerButton.setVisibility(View.GONE);

		shakeSensor = new ShakeDetector(this);
		shakeSensor.setListener(new ShakeListener(this));
	}

	/**
	 * Runs only while canShake is true, and clears the flag first so that further taps or shakes
	 * do nothing until it is set back. The sound, the one-second panel animation and the vibration
	 * start together. The sensor is unregistered to stop new shake events, and ShakeResultRunnable
	 * is posted 1000 ms later, matching the two 500 ms animation phases.
	 */
	final void startShake() {
		if (canShake) {
			canShake = false;
			soundPool.play(shakeSoundId, volume, volume, 0, 0, 1);
			animatePanels();
			shakeSensor.unregisterSensor();
			vibrate();
			new Handler().postDelayed(new ShakeResultRunnable(this), 1000);
			new ReportUserNumberTask(ShakeActivity.this, userName).execute();
		}
	}

	/**
	 * Sets four one-shot broadcasts to SigninReceiver at 3, 6, 9 and 30 days from now on the
	 * elapsed-time clock, which does not wake the device. Each uses its own request code, 0 to 3,
	 * so the PendingIntents stay distinct instead of one replacing the others. AlarmManager.set
	 * replaces an alarm that has an equal PendingIntent, so each shake tap moves all four forward
	 * rather than adding more.
	 */
	private void scheduleSigninAlarms() {
		// schedule the sign-in broadcast
		Intent i = new Intent(this, SigninReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(
				this.getApplicationContext(), 0, i, 0);

		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pi);

		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ AlarmManager.INTERVAL_DAY * 3, pi);
		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ AlarmManager.INTERVAL_DAY * 6, PendingIntent.getBroadcast(
				this.getApplicationContext(), 1, i, 0));
		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ AlarmManager.INTERVAL_DAY * 9, PendingIntent.getBroadcast(
				this.getApplicationContext(), 2, i, 0));
		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ AlarmManager.INTERVAL_DAY * 30, PendingIntent.getBroadcast(
				this.getApplicationContext(), 3, i, 0));
	}

	/**
	 * Receives wall names from the AdConfigLoader that onCreate creates with this activity as its
	 * ItemsCallback, and filters them just as local names are filtered.
	 */
	@Override
	public void onItems(String[] items) {
		updateOfferButton(items);
	}

	/**
	 * In each AnimationSet the second translation starts at 500 ms and adds to the first. The top
	 * panel therefore rises by half its own height and is back at its start by 1000 ms, while the
	 * bottom panel drops by half its height and returns. No fillAfter is set, so both panels end
	 * where they began.
	 */
	public void animatePanels() {
		// Define the TOP panel animation
		// top up a bit
		AnimationSet as1 = new AnimationSet(true);
		TranslateAnimation ta1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
		ta1.setDuration(500);
		TranslateAnimation ta2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		ta2.setDuration(500);
		ta2.setStartOffset(1 * 500);

		as1.addAnimation(ta1);
		as1.addAnimation(ta2);
		topPanel.startAnimation(as1);

		AnimationSet as2 = new AnimationSet(true);
		TranslateAnimation ta3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		ta3.setDuration(500);

		TranslateAnimation ta4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-0.5f);
		ta4.setDuration(500);
		ta4.setStartOffset(1 * 500);

		as2.addAnimation(ta3);
		as2.addAnimation(ta4);

		bottomPanel.startAnimation(as2);
	}

	/**
	 * The first value is the delay before vibration begins: wait 500 ms, vibrate 200 ms, pause 500
	 * ms, vibrate 200 ms, about 1.4 s in all.
	 */
	public void vibrate() {
		long[] pattern = { 500, 200, 500, 200 };
		vibrator.vibrate(pattern, -1); // -1 不重复，非-1为从pattern的指定下标开始重复
	}

	/**
	 * Replays only the panel animation, without sound, vibration, sensor change or any effect on
	 * canShake.
	 */
	public void linshi(View view) {
		animatePanels();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_shake || id == R.id.shake_icon) {
			// Alarms are rescheduled and the volume rescaled before startShake, so the shake sound
			// plays at the freshly scaled level; both steps run even when canShake blocks the
			// shake itself.
			scheduleSigninAlarms();
			applyVolume();
			startShake();
		} else if (id == R.id.btn_close_banner) {
			// modify pref
			SharedPreferences.Editor editor = prefs.edit();
			// Persisting false makes initResources hide the banner each time this screen is
			// created later.
			editor.putBoolean(this.getString(R.string.pref_show_banner_key), false);
			editor.commit();
			// hide banner
			bannerLayout.setVisibility(View.GONE);
		} else if (id == R.id.back_button) {
			finish();
		} else if (id == R.id.btn_help) {
			ShareUtil.showShareMenu(ShakeActivity.this, dialogMessage,
					new ShakeShareListener(this), "", false);
		} else if (id == R.id.btn_offer) {
			// A null tag is the AdvWall case, where updateOfferButton never stored names and a
			// single wall is shown. An array tag comes from updateOfferButton on the AdvOfferWall
			// path.
			Object obj = v.getTag();
			if (obj == null) {
				// show myWall;
				if (adWall != null && adWall instanceof AdvWall) {
					AdvWall wa = (AdvWall) adWall;
					if (wa.usesMyWall()) {
						// usesMyWall chooses between the in-app MyWallActivity and the wall's own
						// screen, which receives the click reporter and the user name.
						startActivity(new Intent(this, MyWallActivity.class));
					} else {
						try {
							wa.showWall(adListener, userName);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			} else {
				if (adWall != null && adWall instanceof AdvOfferWall) {
					AdvOfferWall wall = (AdvOfferWall) adWall;
					String[] arr = (String[]) obj;
					if (arr.length == 0) {
						// show myWall;
						AdvWall wa = (AdvWall) adWall;
						if (wa.usesMyWall()) {
							startActivity(new Intent(this, MyWallActivity.class));
						} else {
							try {
								wa.showWall(adListener, userName);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					} else if (arr.length == 1) {
						// With one name the chosen wall opens directly; when it uses the in-app
						// wall, its name is passed to MyWallActivity under cloudconstant_name.
						boolean b = wall.usesMyWall(arr[0]);
						if (b) {
							Intent intent = new Intent(this, MyWallActivity.class);
							intent.putExtra("cloudconstant_name", arr[0]);
							startActivity(intent);
						} else {
							wall.showWall(arr[0], adListener, userName);
						}
					} else {
						// show dialog
						Intent intent = new Intent(this, OfferWallActivity.class);
						// Two or more names go to OfferWallActivity as a chooser, started for a
						// result with request code 1.
						intent.putExtra("data", arr);
						startActivityForResult(intent, 1);
					}
				}
			}
		}
	}
	

	/**
	 * prefs and dataSource must exist before initResources reads them, and the views must be bound
	 * before the offer button is configured. The shake-tip preference is set to true on every
	 * creation. With a remote-config offer wall, getItems gives the items known now, and the
	 * loader also holds this activity as the callback for onItems. With a plain AdvWall the button
	 * is simply shown, and its null tag selects the single-wall path in onClick.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		dataSource = new AppSettings(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(
				this.getString(R.string.pref_show_shake_tip_key), true);
		editor.commit();
		adListener= new AdClickReporter(this, dataSource);
		adWall = AdvFactoryLoader.createAdvFactory(this);
		if(adWall != null){
			adWall.setClickReporter(adListener);
		}
		
		statHelper = new AdUploadManager(this);

		primaryCount = prefs.getInt(
				this.getString(R.string.pref_primary_usage_count_key), 1);
		secondaryCount = prefs
				.getInt(this
						.getString(R.string.pref_secondary_usage_count_key), 1);
		bindViews();
		initResources();
		if (adWall != null) {
			if (adWall instanceof AdvOfferWall) {
				AdvOfferWall wall = (AdvOfferWall) adWall;
				if (wall.usesRemoteConfig()) {
					adRequest = new AdConfigLoader(this, dataSource, this);
					updateOfferButton(adRequest.getItems());
				} else {
					updateOfferButton(wall.getWallNames());
				}
			} else if (adWall instanceof AdvWall) {
				offerButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Releases the shake sensor, the SoundPool and any MediaPlayer left by playSound, stopping the
	 * player first if it is still playing; player is set to null after release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeSensor != null) {
			shakeSensor.unregisterSensor();
		}
		soundPool.release();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	

	/**
	 * Volume keys only rescale the pool's gain, reading the ring level as it stands when the key
	 * arrives; the event still goes to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			applyVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			applyVolume();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same effect as the back button; the View parameter lets it serve as a click handler.
	 */
	public void shake_activity_back(View view) {
		finish();
	}
}
