/*
 * Runs the slot machine screen's steps on the main thread, keyed by message number, reading fields
 * that the background tasks filled in. A spin result arrives as message 2 and either starts the
 * stop sequence or shows an error. Each message 10 stops the next wheel in left, middle, right
 * order, and message 7, sent 500 ms after the last wheel stops, plays the outcome sound, updates
 * the win and balance labels and re-enables spinning. Message 9 retries loading the wheel bitmaps.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.events.DataSyncTask;

class SlotMachineHandler2 extends Handler {
	final SlotMachineActivity activity;

    SlotMachineHandler2(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The play arguments are equal left and right volume, priority 0, no loop and normal
			// rate.
			activity.soundPool.play(activity.reelSoundId, activity.volume, activity.volume, 0, 0, 1);
			break;
		case 2:
			// PlaceBetTask sets reelOneStopped only when the reply parsed fully, so false here
			// means the request or its parsing failed.
			if (activity.reelOneStopped) {
				activity.scheduleStop(activity.stopPos1, activity.stopPos2, activity.stopPos3);
			} else {
				activity.resetStops();
				activity.showError("+");
				Context context = activity.getApplicationContext();
				Toast.makeText(context, activity.getString(R.string.weixiangying), Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case 3:
			activity.betView.setText(activity.menuItems[0]);
			break;
		case 4:
			activity.totalText.setText(activity.labelOne);
			break;
		case 5:
            Toast.makeText(activity, activity.getResources().getString(R.string.nbity), Toast.LENGTH_LONG).show();
			break;
		case 6:
            Toast.makeText(activity, activity.getResources().getString(R.string.lunpian_1005), Toast.LENGTH_SHORT).show();
			break;
		case 7:
			if (activity.reelTwoStopped) {
				// The bet result is applied only when betText matches defaultBet; the win sound
				// plays either way.
				if (activity.defaultBet.equals(activity.betText)) {
					activity.applyBetResult(activity.winText);
				}
				activity.soundPool.play(activity.winSoundId, activity.volume, activity.volume, 0, 0, 1);
			} else if (activity.reelThreeStopped) {
				activity.soundPool.play(activity.loseSoundId, activity.volume, activity.volume, 0, 0, 1);
			} else if (activity.resultReady) {
				activity.soundPool.play(activity.stopSoundId, activity.volume, activity.volume, 0, 0, 1);
			}
			activity.winView.setText(activity.labelThree);
			if (activity.selectedTab == 0) {
				activity.balanceView.setText(activity.balanceManager.getPointBalance());
			} else {
				activity.balanceView.setText(activity.balanceManager.getCoinBalance());
			}
			// Clearing every flag here keeps the next spin from inheriting this spin's outcome.
			activity.reelOneStopped = activity.reelTwoStopped = activity.reelThreeStopped = activity.resultReady = false;
			activity.canSpin = true;
			break;
		case 8:
			if (activity.selectedTab == 0) {
				activity.balanceView.setText(activity.balanceManager.getPointBalance());
			} else {
				activity.balanceView.setText(activity.balanceManager.getCoinBalance());
			}
			break;
		case 9:
			activity.spinCount++;
			activity.symbolBitmaps = activity.prizeLoader.loadSlotBitmaps(activity.wheelWidth);
			if (activity.symbolBitmaps != null && activity.symbolBitmaps.size() > 0
				&& activity.prizeLoader.isReady()) {
				activity.hideLoading();
				activity.initWheels();
			} else {
				// Loading is retried every 4000 ms for up to 100000 attempts; on every fifth
				// attempt, such as 5 and 10, a DataSyncTask also runs to refresh the data. After
				// the last attempt, the screen closes with a toast.
				if (activity.spinCount < 100000) {
					if ((activity.spinCount % 5) == 0) {
						(new DataSyncTask(activity, 2)).execute(new Void[0]);
					}
					activity.handler.sendEmptyMessageDelayed(9, 4000L); // Interval of 4000 milliseconds
				} else {
					activity.hideLoading();
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.lunpian_1010), Toast.LENGTH_LONG).show();
					activity.finish();
					activity.spinCount = 0;
				}
			}
			break;
		case 10:
			// betMultiple acts as a wheel cursor here: 1 stops the left wheel at stopPos1, 2 stops
			// the middle wheel and 3 stops the right one, then it returns to 1 and schedules
			// message 7.
			if (activity.betMultiple == 1) {
				activity.wheelLeft.stopScrolling();
				activity.wheelLeft.setCurrentItem(activity.stopPos1);
				activity.betMultiple = 2;
				activity.handler.sendEmptyMessage(1);
			} else if (activity.betMultiple == 2) {
				activity.wheelMiddle.stopScrolling();
				activity.wheelMiddle.setCurrentItem(activity.stopPos2);
				activity.betMultiple = 3;
				activity.handler.sendEmptyMessage(1);
			} else if (activity.betMultiple == 3) {
				activity.wheelRight.stopScrolling();
				activity.wheelRight.setCurrentItem(activity.stopPos3);
				activity.betMultiple = 1;
				activity.handler.sendEmptyMessage(1);
				activity.handler.sendEmptyMessageDelayed(7, 500L); // Interval of 500 milliseconds
			}
			break;
		default:
			break;
		}
	}
}
