/*
 * Runs a three-wheel slot machine for the coupon passed in the "data" extra, and finishes at once
 * if that extra is missing. onCreate builds the views, sounds and shake detector. loadBitmaps then
 * puts the lose and win images at indexes 0 and 1 and gives each wheel its own adapter over them.
 * A spin needs a network connection, a resumed screen, no detail showing and no spin already
 * running. It plays the start sound, then starts SlotMachineStartRunnable on a new thread and runs
 * CouponTypeLoadTask. playWheelStop lands each wheel on an image, and showResult clears the
 * spinning flag that keeps back from leaving.
 */
package hk.pridefen.taldazo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.model.CouponSlotMachine;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

import java.util.ArrayList;

public class CouponSlotMachineActivity extends SettingActivityBase implements
		View.OnClickListener {

	static final String TAG = CouponSlotMachineActivity.class.getName();
	private CouponImageAdapter wheel1Adapter;
	private CouponImageAdapter wheel2Adapter;
	private CouponImageAdapter wheel3Adapter;
	WheelView wheel1;
	WheelView wheel2;
	WheelView wheel3;
	private Button spinButton;
	private Button favoriteButton;
	String username;
	private SharedPreferences prefs;

	private ImageView couponImage;

	private RelativeLayout resultLayout;

	/**
	 * Starts as the ring-stream volume and is later rescaled by adjustVolume.
	 */
	private float volume;
	private int startSoundId;

	private int spinSoundId;

	private int stopSoundId;
	/**
	 * Filled in initViews; ownSoundPool keeps this instance's pool so onDestroy can release it.
	 */
	private static SoundPool soundPool;
	private SoundPool ownSoundPool;

	private static int loseSoundId;
	private static int winSoundId;
	private AudioManager audioManager;

	/**
	 * Index 0 is the lose image and index 1 the win image; all three wheel adapters share this
	 * list.
	 */
	private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	Coupon coupon = null;
	SlotMachineHandler bitmapLoader = null;

	private CouponSlotView stubHelper = null;

	/**
	 * Set in startSpin and cleared in showResult; while it is set, back shows a busy toast instead
	 * of finishing.
	 */
	private boolean spinning = false;
	/**
	 * Kept in step with onPause and onResume; canSpin refuses a spin while it is set.
	 */
	private boolean paused = false;
	private ShakeDetector soundManager = null;

	/**
	 * Holds the five loaded ids, so adjustVolume can go over each of them.
	 */
	private int[] soundIds = null;
	boolean hasResult = false;

	WheelSpinListener wheelListener = new WheelSpinListener(this);

	/**
	 * The three wheels start on items 0, 1 and 2 and are set cyclic and disabled. An unknown id
	 * sets up nothing.
	 */
	private void setupWheel(int id) {
		if (id == R.id.slot_1) {
			wheel1 = findWheel(id);
			wheel1.setViewAdapter(wheel1Adapter);
			wheel1.setCurrentItem(0);

			wheel1.a(wheelStopListener);
			wheel1.a(wheelListener);
			wheel1.setCyclic(true);
			wheel1.setEnabled(false);
		} else if (id == R.id.slot_2) {
			wheel2 = findWheel(id);
			wheel2.setViewAdapter(wheel2Adapter);
			wheel2.setCurrentItem(1);

			wheel2.a(wheelStopListener);
			wheel2.a(wheelListener);
			wheel2.setCyclic(true);
			wheel2.setEnabled(false);
		} else if (id == R.id.slot_3) {
			wheel3 = findWheel(id);
			wheel3.setViewAdapter(wheel3Adapter);
			wheel3.setCurrentItem(2);

			wheel3.a(wheelStopListener);
			wheel3.a(wheelListener);
			wheel3.setCyclic(true);
			wheel3.setEnabled(false);
		}
	}

	/**
	 * Field initialisers run before onCreate, so this is already set when setupWheel registers it,
	 * even though it is declared below.
	 */
	private WheelScrollListener wheelStopListener = new WheelScrollListener(
			this);

	final void playWheelStop(int wheelIndex, boolean victory) {
		// Item 1 is the win image and item 0 the lose image. For example, playWheelStop(3, true)
		// sets wheel 3 to item 1 and plays the spin sound. It then pauses 500 ms on the calling
		// thread and plays the win sound. Indexes other than 1 to 3 do nothing.
		int index = victory ? 1 : 0;
		if (wheelIndex == 1) {
			wheel1.d();
			wheel1.setCurrentItem(index);
			soundPool.play(spinSoundId, 1, 1, 0, 0, 1);
		} else if (wheelIndex == 2) {
			wheel2.d();
			wheel2.setCurrentItem(index);
			soundPool.play(spinSoundId, 1, 1, 0, 0, 1);
		} else if (wheelIndex == 3) {
			wheel3.d();
			wheel3.setCurrentItem(index);
			soundPool.play(spinSoundId, 1, 1, 0, 0, 1);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (victory) {
				soundPool.play(winSoundId, 1, 1, 0, 0, 1);
			} else {
				soundPool.play(loseSoundId, 1, 1, 0, 0, 1);
			}
		}
	}

	/**
	 * Show result of the slot machine.
	 */
	void showResult(CouponSlotMachine result) {
		// The flag is cleared first, so a null result also frees the machine for another spin and
		// lets back finish.
		spinning = false;
		if (result == null) {
			MessageHelper.showMessage(this, R.string.coupon_slot_machine_error);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(result.getText()).setTitle(
					R.string.coupon_slot_machine_victory);
			builder.setPositiveButton(R.string.ok, new DismissDialogListener2(
					this));
			AlertDialog retryDialog = builder.create();
			// Touching outside the dialog does not close it; only the OK button, through
			// DismissDialogListener2, does.
			retryDialog.setCanceledOnTouchOutside(false);
			retryDialog.show();
		}
	}

	private WheelView findWheel(int wheelId) {
		return (WheelView) findViewById(wheelId);
	}

	private void initViews() {
		spinButton = (Button) findViewById(R.id.spin_button);
		spinButton.setOnClickListener(this);
		favoriteButton = (Button) findViewById(R.id.action_button);
		favoriteButton.setOnClickListener(this);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);

		// wiring up stub views
		stubHelper = new CouponSlotView(this,
				(ViewStub) findViewById(R.id.stub));

		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		couponImage = (ImageView) findViewById(R.id.coupon_image);
		couponImage.setOnClickListener(this);

		// The bg_coupon drawable is shown while loading, for an empty URI and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_coupon)
				.showImageForEmptyUri(R.drawable.bg_coupon).showImageOnFail(R.drawable.bg_coupon).cacheInMemory(true).cacheOnDisk(true).build();

		// coupon is never null here, because onCreate finishes before initViews when it is
		// missing.
		ImageLoaderHelper.getImageLoader(this).displayImage(coupon.getImageUrl(),
				couponImage, options);

		soundManager = new ShakeDetector(this);
		soundManager
				.setListener(new CouponSlotMachineFinishListener(this));

		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

		// The pool plays up to 5 streams at once on the music stream. Each sound is loaded with
		// priority 0 and its id kept in soundIds in the order start, spin, lose, win, stop.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		ownSoundPool = soundPool;
		// 初始化声音
		startSoundId = soundPool.load(this, R.raw.button_down, 0);
		spinSoundId = soundPool.load(this, R.raw.slot_spin_sound, 0);
		loseSoundId = soundPool.load(this, R.raw.slot_lose_sound, 0);
		winSoundId = soundPool.load(this, R.raw.slot_win_sound, 0);
		stopSoundId = soundPool.load(this, R.raw.result_dismiss, 0);

		soundIds = new int[5];
		soundIds[0] = startSoundId;
		soundIds[1] = spinSoundId;
		soundIds[2] = loseSoundId;
		soundIds[3] = winSoundId;
		soundIds[4] = stopSoundId;
	}

	private void loadBitmaps() {
		bitmaps.add(((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.slot_lose)).getBitmap());
		bitmaps.add(((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.slot_win)).getBitmap());
		// Runs after both bitmaps are added, because the adapters are built over this list.
		setupAdapters();
	}

	private void setupAdapters() {
		wheel1Adapter = new CouponImageAdapter(this, this, bitmaps);
		wheel2Adapter = new CouponImageAdapter(this, this, bitmaps);
		wheel3Adapter = new CouponImageAdapter(this, this, bitmaps);
		setupWheel(R.id.slot_1);
		setupWheel(R.id.slot_2);
		setupWheel(R.id.slot_3);
	}

	final void startSpin() {
		// canSpin runs only when no detail is showing, so its network toast only appears in that
		// case.
		if (!stubHelper.isShowing() && canSpin()) {
			if (!spinning) {
				soundPool.play(startSoundId, 1, 1, 0, 0, 1);
				adjustVolume();
				spinning = true;
				new Thread(new SlotMachineStartRunnable(this)).start();
				new CouponTypeLoadTask(this).execute();
			}
		}
	}

	/**
	 * Divides the ring-stream volume by 7 and passes the result for every entry of soundIds. For
	 * example, ring 7 gives 1.0 and ring 3 gives about 0.43.
	 */
	private void adjustVolume() {
		// get the current volume, scaled down for the sound pool
		volume = getSystemVolume() / 7.0f;
		for (int i = 0; i < soundIds.length; i++) {
			soundPool.setVolume(soundIds[i], volume, volume);
		}
	}

	private int getSystemVolume() {
		// Fetches the audio service again and logs the ring-stream volume before returning it.
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		int current = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		Logger.log(TAG, "volume-->" + current);
		return current;
	}

	private boolean canSpin() {
		boolean result = false;
		// With no network a toast is shown and the result is false. When connected but paused, the
		// result is false with no message.
		if (!MessageHelper.isNetworkConnected(this)) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.error_network_not_connected),
					Toast.LENGTH_LONG).show();
		} else if (!paused) {
			result = true;
		}
		return result;
	}

	public void resetView() {
		// Brings back the result area and the favourite button that a tap on the coupon image hid.
		resultLayout.setVisibility(View.VISIBLE);
		stubHelper.hide();
		favoriteButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.spin_button) {
			startSpin();
		} else if (id == R.id.back_button) {
			if (stubHelper.isShowing()) {
				resetView();
			} else if (spinning) {
				Toast.makeText(this, R.string.app_slotmachine_process_busy,
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		} else if (id == R.id.coupon_image) {
			// Shows the coupon detail and hides the favourite button until resetView runs.
			stubHelper.show(coupon);
			favoriteButton.setVisibility(View.GONE);
		} else if (id == R.id.action_button) {
			startActivity(new Intent(this, CouponFavoriteActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		coupon = (Coupon) getIntent().getParcelableExtra("data");
		// When finishing early, no layout or views are built. onDestroy null-checks soundManager
		// and ownSoundPool for this path.
		if (coupon == null) {
			finish();
		} else {
			setContentView(R.layout.activity_slot_machine);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			username = prefs.getString("pref_username_key", "");
			bitmapLoader = new SlotMachineHandler(this);

			initViews();
			loadBitmaps();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundManager != null) {
			soundManager.unregisterSensor();
		}
		if (ownSoundPool != null) {
			ownSoundPool.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Every branch for back returns true, so the base class never finishes the activity while
		// a spin is running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stubHelper.isShowing()) {
				resetView();
			} else if (spinning) {
				Toast.makeText(this, R.string.app_slotmachine_process_busy,
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
	}
}
