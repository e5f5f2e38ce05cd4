/*
 * Sends one spin request with the user's number, the chosen bet and a bet type, then stores the
 * server's reply in the activity for the handler to display. Message 2 is sent in every case, and
 * reelOneStopped, set only after the whole reply parses, tells SlotMachineHandler2 whether to stop
 * the wheels or show an error.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.SlotMachineResult;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.RewardParser;

class PlaceBetTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "SlotMachineActivity";
	final SlotMachineActivity activity;

	PlaceBetTask(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject requestData = new JSONObject();
			String url = LabelFormatter.getTitledText(activity, R.string.now_net_desc);
			ApiRequest request = new ApiRequest(url, requestData, new RewardParser());
			requestData.put("telnumber", activity.userName);
			requestData.put("betpoint", activity.betView.getText());
			// Tab 0 bets points; any other tab bets coins.
			if (activity.selectedTab == 0) {
				requestData.put("bettype", "point");
			} else {
				requestData.put("bettype", "coin");
			}
			SlotMachineResult result = (SlotMachineResult) NetUtil.postRequestPlain(activity, request);

			if (null != result) {
				Logger.log(TAG, result.toString());
				activity.labelThree = result.getRewardPoint();
				activity.balanceManager = result.getBalance();
				activity.labelTwo = result.getAwards();
				activity.betText = result.getFlag();
				activity.winText = result.getText();
				activity.balanceText = result.getAwardsName();
				activity.winLabel = result.getWeiboContext();
				if (!TextUtils.isEmpty(activity.winLabel)) {
					activity.shareMessage = activity.winLabel;
				}
				// labelTwo holds three one-based stop positions; "3,1,5" gives stopPos1 to
				// stopPos3 values of 2, 0 and 4.
				String[] pos = activity.labelTwo.split(",");
				activity.stopPos1 = Integer.parseInt(pos[0]) -1;
				activity.stopPos2 = Integer.parseInt(pos[1]) -1;
				activity.stopPos3 = Integer.parseInt(pos[2]) -1;
				// This code picks the sound played when the wheels stop: 1 to 4 set reelTwoStopped
				// for the win sound, 0 sets resultReady for the stop sound, and above 4 sets
				// reelThreeStopped for the lose sound; negative codes set none of them.
				int stopCode = Integer.parseInt(activity.balanceText);
				if (stopCode == 1 || stopCode == 2 || stopCode == 3 || stopCode == 4) {
					activity.reelTwoStopped = true;
				} else if (stopCode == 0) {
					activity.resultReady = true;
				} else if (stopCode > 4) {
					activity.reelThreeStopped = true;
				}
				activity.reelOneStopped = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(2);
		}
		return null;
	}
}
