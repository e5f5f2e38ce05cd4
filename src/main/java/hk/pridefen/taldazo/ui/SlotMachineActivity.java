/*
 * Runs a three-wheel slot machine that bets against a point or a coin balance. onCreate binds the
 * views and starts LoadBetDataTask. initSound then sizes the wheels from the screen width and
 * loads five sounds, and loadSymbols fetches the symbol bitmaps: it shows a loading dialog and
 * posts message 9 when they are not ready, and builds the wheels when they are. A spin must pass
 * checkBet; it then deducts the bet through applyBetResult, plays the spin sound and starts
 * SpinWheelsTask and PlaceBetTask. scheduleStop or resetStops then post three delayed code-10
 * messages at 2, 4 and 6 s. canSpin allows one spin at a time and also locks the balance tabs,
 * while paused blocks spins between onPause and onResume.
 */
package hk.pridefen.taldazo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.EncodeUtil;
import hk.taldazo.common.util.NetworkUtil;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adcache.AdSlotImageHelper;
import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.events.DataSyncTask;
import hk.pridefen.taldazo.network.ShareUtil;
import hk.pridefen.taldazo.slotmatmachine.WheelChangeListener;
import hk.pridefen.taldazo.ui.WheelScrollListener;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

import java.util.ArrayList;

public class SlotMachineActivity extends SettingActivityBase implements
View.OnClickListener
{
	//@formatter:off
	private final int symbolOne = 1;
	private final int symbolTwo = 2;
	private final int symbolThree = 3;
	private final int symbolFour = 4;
	private final int symbolFive = 5;
	private final int symbolSix = 6;
	private final int symbolSeven = 7;
	private final int symbolEight = 8;
	private final int symbolNine = 9;
	private final int symbolTen = 10;
	private final int symbolEleven = 11;
	//@formatter:on

	// delay between the stop for each wheel
	private final int delayFirstStop = 2 * 1000;
	private final int delaySecondStop = 4 * 1000;
	private final int delayThirdStop = 6 * 1000;

	// default bet
	String defaultBet = "1";
	// data
	//@formatter:off
	String betText, winText, userName, shareMessage, balanceText;
	//@formatter:on

	private String addOperator = "+";

	/**
	 * Shared by all three wheel adapters; loadSymbols replaces it with the helper's result, which
	 * may be null, so spin checks it before use.
	 */
	ArrayList<Bitmap> symbolBitmaps = new ArrayList<Bitmap>();
	private SharedPreferences prefs;
	//@formatter:off
	WheelView wheelLeft, wheelMiddle, wheelRight;
	/**
	 * initSound sets wheelWidth before loadSymbols uses it to size the bitmaps; stopPos1 to
	 * stopPos3 hold each wheel's target item while the stop messages are pending.
	 */
	int wheelWidth, stopPos1, stopPos2, stopPos3;
	TextView betView, winView, balanceView, totalText;
	//@formatter:on

	private WheelBitmapAdapter adapterLeft, adapterMiddle, adapterRight;

	/**
	 * One change listener shared by all three wheels, added in setupWheel together with
	 * scrollListener.
	 */
	private WheelChangeListener wheelListener = new WheelScrollListener2(this);
	private LinearLayout leftTab, rightTab;
	Balance balanceManager;
	private AudioManager audioManager;
	float volume;
	SoundPool soundPool;
	private int spinSoundId;
	/**
	 * Stream id returned by the latest play of the spin sound; applyVolume adjusts only this
	 * stream, and it is 0 before the first spin.
	 */
	private int spinStreamId;
	
	//@formatter:off
	int reelSoundId, stopSoundId, winSoundId, loseSoundId;
	boolean reelOneStopped = false, reelTwoStopped = false, 
	reelThreeStopped = false, resultReady = false, canSpin = true;
	/**
	 * Set in onPause and cleared in onResume; while it is true, checkBet refuses to spin.
	 */
	private boolean paused = false;
	//@formatter:on

	private void setupWheel(int wheelId)
	{
		// Gives the wheel with this id its own adapter and the shared listeners. The starting
		// items 0, 1 and 2 make the three wheels show different symbols at rest, the same
		// positions resetStops targets. The wheels are cyclic and disabled, and any other id does
		// nothing.
		if (wheelId == R.id.slot_1)
		{
			wheelLeft = findWheel(wheelId);
			wheelLeft.setViewAdapter(adapterLeft);
			wheelLeft.setCurrentItem(0);
			wheelLeft.addChangeListener(wheelListener);
			wheelLeft.addScrollListener(scrollListener);
			wheelLeft.setCyclic(true);
			wheelLeft.setEnabled(false);
		}
		else if (wheelId == R.id.slot_2)
		{
			wheelMiddle = findWheel(wheelId);
			wheelMiddle.setViewAdapter(adapterMiddle);
			wheelMiddle.setCurrentItem(1);
			wheelMiddle.addChangeListener(wheelListener);
			wheelMiddle.addScrollListener(scrollListener);
			wheelMiddle.setCyclic(true);
			wheelMiddle.setEnabled(false);
		}
		else if (wheelId == R.id.slot_3)
		{
			wheelRight = findWheel(wheelId);
			wheelRight.setViewAdapter(adapterRight);
			wheelRight.setCurrentItem(2);
			wheelRight.addChangeListener(wheelListener);
			wheelRight.addScrollListener(scrollListener);
			wheelRight.setCyclic(true);
			wheelRight.setEnabled(false);
		}

	}

	/**
	 * Stores the target positions in fields, since the messages themselves carry only the code 10;
	 * the three fire 2, 4 and 6 s after this call.
	 */
	final void scheduleStop(int s1, int s2, int s3)
	{
		stopPos1 = s1;
		stopPos2 = s2;
		stopPos3 = s3;
		// one stop message per wheel
		handler.sendEmptyMessageDelayed(10, delayFirstStop);
		handler.sendEmptyMessageDelayed(10, delaySecondStop);
		handler.sendEmptyMessageDelayed(10, delayThirdStop);

	}

	/**
	 * Shows msg in an alert whose positive button only dismisses it and whose negative button is
	 * handled by BetDialogClickListener.
	 */
	void showError(String msg)
	{
		AlertDialog dialog = new AlertDialog.Builder(
				SlotMachineActivity.this)
				.setPositiveButton(
						getString(R.string.action_sure),
						null)
				.setNegativeButton(
						getString(R.string.balance_add_title),
						new BetDialogClickListener(this)).create();
		dialog.setTitle(getString(
				R.string.lottery_attetion));
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * Lists the given items (menuItems when opened from the bet view) for ItemSelectListener to
	 * handle; the neutral button just closes the dialog.
	 */
	private void showMenu(String[] items)
	{
		new AlertDialog.Builder(SlotMachineActivity.this)
				.setItems(items,
						new ItemSelectListener(this))
				.setNeutralButton(
						getString(R.string.close_lottery), null)
				.setTitle(getString(
						R.string.select_total)).show();
	}

	private WheelView findWheel(int id)
	{
		return (WheelView) findViewById(id);
	}

	/**
	 * Needs wheelWidth from initSound. prizeLoader is also the object whose isReady checkBet
	 * consults, so it must exist before any spin. If the bitmaps are null or empty, or the helper
	 * is not ready, the loading dialog appears and message 9 is posted 5 s later in place of
	 * building the wheels.
	 */
	private void loadSymbols()
	{
		new DataSyncTask(this, 2).execute();
		prizeLoader = new AdSlotImageHelper(this.getApplicationContext());

		symbolBitmaps = prizeLoader.loadSlotBitmaps(wheelWidth);
		if (symbolBitmaps == null || symbolBitmaps.size() <= 0 || !prizeLoader.isReady())
		{
			showLoading();
			// retry loading the symbols later
			handler.sendEmptyMessageDelayed(9, 5 * 1000);
		}
		else
		{
			initWheels();
		}
	}

	/**
	 * Works from the balance shown on screen, not from balanceManager. An op equal to addOperator
	 * ("+") adds betAmount and any other string subtracts it; e.g. a shown 50 with betAmount 5 and
	 * "-" gives 45. The result is stored as the point balance when selectedTab is 0, otherwise as
	 * the coin balance, and then message 8 is sent. The shown text must parse as an int, which
	 * checkBet's empty check guards on the spin path.
	 */
	void applyBetResult(String op)
	{
		int balanceValue = Integer.parseInt(balanceView.getText()
				.toString());
		int retValue;
		if (SlotMachineActivity.this.addOperator
				.equals(op))
		{
			retValue = balanceValue + betAmount;
		}
		else
		{
			retValue = balanceValue - betAmount;
		}

		if (selectedTab == 0)
		{
			balanceManager.setPointBalance(String
					.valueOf(retValue));
		}
		else
		{
			balanceManager.setCoinBalance(String
					.valueOf(retValue));
		}
		handler.sendEmptyMessage(8);
	}

	/**
	 * Each wheel gets its own adapter over the same bitmap list; the adapters must exist before
	 * setupWheel attaches them.
	 */
	final void initWheels()
	{

		adapterLeft = new WheelBitmapAdapter(
				SlotMachineActivity.this, this, symbolBitmaps);
		adapterMiddle = new WheelBitmapAdapter(
				SlotMachineActivity.this, this, symbolBitmaps);
		adapterRight = new WheelBitmapAdapter(
				SlotMachineActivity.this, this, symbolBitmaps);

		setupWheel(R.id.slot_1);
		setupWheel(R.id.slot_2);
		setupWheel(R.id.slot_3);
	}

	/**
	 * Also computes the wheel width as a third of the screen width minus a fifth of that, using
	 * integer division: 1080 px gives 360, then 288. userName must already be read, because the
	 * share message encodes its bytes. volume starts as the raw ring level until applyVolume
	 * scales it.
	 */
	private void initSound()
	{
		wheelWidth = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() / 3;
		wheelWidth = wheelWidth - wheelWidth / 5;

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);

		// Five streams on the music stream; loading is asynchronous, so a sound played before its
		// load finishes may be silent.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,
				0);
		spinSoundId = soundPool.load(this, R.raw.spin, 0);
		reelSoundId = soundPool.load(this, R.raw.reel, 0);
		stopSoundId = soundPool.load(this, R.raw.stop, 0);
		winSoundId = soundPool.load(this, R.raw.win, 0);
		loseSoundId = soundPool.load(this, R.raw.lose, 0);

		shareMessage = getResources().getString(R.string.bet_share_msg,
				EncodeUtil.encode(userName.getBytes(), 0));
		shakeSensor = new ShakeDetector(this);
		shakeSensor.setListener(new SlotMachineShakeListener(this));
	}

	/**
	 * Registers this activity as the click listener for the bet, win and balance fields, the tips,
	 * spin, share and back buttons and both balance tabs, then starts LoadBetDataTask to fetch the
	 * bet data.
	 */
	private void bindViews()
	{
		betView = (TextView) findViewById(R.id.bet);
		betView.setOnClickListener(this);
		winView = (TextView) findViewById(R.id.win);
		winView.setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.balance);
		balanceView.setOnClickListener(this);
		totalText = (TextView) findViewById(R.id.total_text);
		helpButton = (ImageView) findViewById(R.id.btn_tips);
		helpButton.setOnClickListener(this);
		spinButton = (ImageView) findViewById(R.id.spin);
		spinButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.btn_share_bar);
		shareButton.setOnClickListener(this);

		closeButton = (ImageView) findViewById(R.id.btn_back);
		closeButton.setOnClickListener(this);

		leftTab = (LinearLayout) findViewById(R.id.left_tab_layout);
		leftTab.setOnClickListener(this);
		rightTab = (LinearLayout) findViewById(R.id.right_tab_layout);
		rightTab.setOnClickListener(this);

		new LoadBetDataTask(this).execute();

	}

	/**
	 * Divides the ring level by 7 (7 gives 1.0, 2 about 0.29) and applies it only to the last spin
	 * stream; spin calls this before play, so each new spin starts at the scaled level.
	 */
	private void applyVolume()
	{
		volume = getVolume() / 7.0f;
		soundPool.setVolume(spinStreamId, volume, volume);
	}

	private int getVolume()
	{
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int ref = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		Logger.log("SlotMachineActivity", "volume-->" + ref);
		return ref;
	}

	/**
	 * Targets items 0, 1 and 2, the wheels' starting items, and posts the same three timed stop
	 * messages as scheduleStop.
	 */
	final void resetStops()
	{
		stopPos1 = 0;
		stopPos2 = 1;
		stopPos3 = 2;

		handler.sendEmptyMessageDelayed(10, delayFirstStop);
		handler.sendEmptyMessageDelayed(10, delaySecondStop);
		handler.sendEmptyMessageDelayed(10, delayThirdStop);
	}

	/**
	 * Builds the dialog once and reuses it until hideLoading clears the field; cancelling it is
	 * handled by FinishOnCancelListener. A failure in show is printed and otherwise ignored.
	 */
	private void showLoading()
	{
		if (this.waitingDialog == null)
		{
			waitingDialog = new ProgressDialog(this);
			waitingDialog.setMessage(getString(R.string.loading));
			waitingDialog
					.setOnCancelListener(new FinishOnCancelListener(this));
		}
		try
		{
			waitingDialog.show();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Dismisses and drops the dialog so the next showLoading builds a fresh one; with no dialog it
	 * does nothing.
	 */
	final void hideLoading()
	{
		if (waitingDialog != null)
		{
			try
			{
				waitingDialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			waitingDialog = null;
		}
	}

	private ShakeDetector shakeSensor = null;
	/**
	 * 0 selects the point balance and 1 the coin balance, both in applyBetResult and in the tab
	 * clicks.
	 */
	int selectedTab = 0;

	/**
	 * Returns without effect when checkBet fails (it shows its own toasts), when no symbols are
	 * loaded, or while a spin is running. The bet is parsed and deducted through applyBetResult
	 * before the wheels start, so the shown balance drops at once. The win field is reset to 0 and
	 * the volume rescaled, and the spin stream id is kept for later volume changes.
	 */
	final void spin()
	{
		if (!checkBet())
			return;
		if (this.symbolBitmaps == null
				|| this.symbolBitmaps.size() <= 0)
			return;
		if (!canSpin)
			return;
		canSpin = false;

		betAmount = Integer.parseInt(betView.getText()
				.toString());
		applyBetResult("-");

		winView.setText("0");
		applyVolume();
		spinStreamId = soundPool.play(spinSoundId, volume, volume, 0, 0, 1);
		new SpinWheelsTask(this).execute();
		new PlaceBetTask(this).execute();
	}

	/**
	 * Checks in order and stops at the first failure: network, non-empty balance, non-empty bet,
	 * bet not above balance, bet not "0", and finally not paused with symbols ready. Both
	 * empty-field cases reload the bet data and show the network toast. Equality passes: bet 5
	 * with balance 5 is allowed, bet 10 with balance 5 is not. The last condition fails without
	 * any toast.
	 */
	private boolean checkBet()
	{
		boolean ret = false;
		// check network
		if (!NetworkUtil.isNetworkAvailable((Context) this)
			)
		{
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.network_unaccessible),
					Toast.LENGTH_LONG).show();
			// check balance
		}
		else if ("".equals(this.balanceView.getText()
				.toString()))
		{
			new LoadBetDataTask(this).execute();
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.network_unaccessible),
					Toast.LENGTH_LONG).show();
			// check bet field
		}
		else if ("".equals(this.betView.getText()
				.toString()))
		{
			new LoadBetDataTask(this).execute();
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.network_unaccessible),
					Toast.LENGTH_LONG).show();
			// bet higher than balance
		}
		else if (Integer.parseInt(this.betView.getText()
				.toString()) > Integer
				.parseInt(this.balanceView.getText()
						.toString()))
		{
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.balance_unenough),
					Toast.LENGTH_LONG).show();
			;
			// bet zero
		}
		else if ("0".equals(this.betView.getText()
				.toString()))
		{
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.invalid_bet_value),
					Toast.LENGTH_LONG).show();
			// bitmap not ready
		}
		else if (!this.paused && this.prizeLoader.isReady())
		{
			ret = true;
		}
		return ret;

	}

	private ImageView shareButton, helpButton, spinButton, closeButton;
	private int betAmount;
	int winAmount = 0, betMultiple = 1, spinCount;
	String shareStr;
	private ProgressDialog waitingDialog = null;
	/**
	 * Receives the codes this class sends: 8 after applyBetResult, 9 when the symbols are not
	 * ready, 10 for each timed wheel stop.
	 */
	Handler handler = new SlotMachineHandler2(this);
	boolean isBusy = false;

	/**
	 * Created with the instance, so it exists before setupWheel adds it to the wheels.
	 */
	WheelStateListener scrollListener = new WheelStateListener(this);

	String[] menuItems;
	String labelOne, labelTwo, labelThree;
	AdSlotImageHelper prizeLoader;
	//@formatter:off
	String winLabel;
	//@formatter:on

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.btn_back)
		{
			finish();
		}
		else if (id == R.id.bet)
		{
			showMenu(menuItems);
		}
		else if (id == R.id.spin)
		{
			spin();
		}
		else if (id == R.id.btn_share_bar)
		{
			ShareUtil.showShareMenu(SlotMachineActivity.this, shareMessage,
					new BetShareListener(this), "",false);

		}
		else if (id == R.id.btn_tips)
		{
			// Opens WebActivity with the URL and title taken from string resources.
			Intent intent = new Intent(SlotMachineActivity.this,

					WebActivity.class);
			intent.putExtra(

			"url",
					getResources().getString(R.string.obtain_coin_url));
			intent.putExtra("title", getResources()
					.getString(R.string.quick_tips));
			startActivity(intent);
		}
		else if (id == R.id.left_tab_layout)
		{
			// Switching tabs is refused while a spin runs (canSpin false), so the balance a spin
			// deducted from stays on screen; a switch shows the other balance and clears the win
			// field.
			if (this.selectedTab != 0)
			{
				if (canSpin)
				{
					selectedTab = 0;
					leftTab.setBackgroundResource(R.drawable.bet_balance_left_tab_selected);
					rightTab.setBackgroundResource(R.drawable.bet_balance_right_tab_unselected);
					if (balanceManager != null)
						balanceView.setText(balanceManager
								.getPointBalance());
					winView.setText("");
				}
				else
				{
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(this, R.string.spin_unable, 0)
							.show();
				}
			}
		}
		else if (id == R.id.right_tab_layout)
		{
			if (this.selectedTab != 1)
			{
				if (canSpin)
				{
					selectedTab = 1;
					leftTab.setBackgroundResource(R.drawable.bet_balance_left_tab_unselected);
					rightTab.setBackgroundResource(R.drawable.bet_balance_right_tab_selected);
					if (balanceManager != null)
					{
						balanceView.setText(balanceManager
								.getCoinBalance());
					}
					winView.setText("");
				}
				else
				{
					Toast.makeText(this, R.string.spin_unable, 0)
							.show();
				}
			}
		}
	}

	/**
	 * requestWindowFeature must be called before setContentView, as Android requires. userName is
	 * read before initSound builds the share message, and initSound runs before loadSymbols, which
	 * needs wheelWidth. The slot-tip preference is set to true on each creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bet_main_layout);
		
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		userName = prefs.getString("pref_username_key", "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(
				this.getString(R.string.pref_show_slot_tip_key), true);
		editor.commit();

		bindViews();
		initSound();
		loadSymbols();

	}

	/**
	 * Unregisters the shake sensor and releases the SoundPool, after which its sound and stream
	 * ids no longer apply.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (shakeSensor != null)
		{
			shakeSensor.unregisterSensor();
		}
		soundPool.release();
	}

	/**
	 * Volume keys only rescale the current spin stream; the event still goes to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			applyVolume();

		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			applyVolume();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Set before the base class runs, so checkBet refuses spins from this point on.
		this.paused = true;
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		// Cleared so that checkBet allows spins again.
		this.paused = false;
		super.onResume();
	}
}
