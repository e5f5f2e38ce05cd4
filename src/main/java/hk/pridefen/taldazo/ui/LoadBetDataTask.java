/*
 * Loads the slot machine's start-up data on a background thread: it posts the user's number, then
 * copies the subtitle, balance and bet options into the activity, signalling the handler after
 * each one.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

import org.json.JSONObject;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.MainPageData;
import hk.pridefen.taldazo.model.SlotMachineBet;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.AccountInfoParser;

class LoadBetDataTask extends AsyncTask<Void, Void, Void> {
	final SlotMachineActivity activity;

	LoadBetDataTask(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject requestData = new JSONObject();
			requestData.put("telnumber", activity.userName);
			String url = LabelFormatter.getTitledText(activity, R.string.vote_send_sms);
			ApiRequest request = new ApiRequest(url, requestData, new AccountInfoParser());
			MainPageData result = (MainPageData) NetUtil.postRequestPlain(activity, request);

			// A null result or any exception sends no message, so the screen keeps its previous
			// labels and bet options.
			if (null != result) {
				Logger.log(SlotMachineActivity.class.getSimpleName(), result.toString());
				// Each field is written before its message is sent, so the handler, which reads it
				// on the main thread, sees the new value: 4 shows labelOne, 8 the balance and 3
				// the first bet option.
				activity.labelOne = result.getSubtitle().getText();
				activity.handler.sendEmptyMessage(4);

				activity.balanceManager = result.getBalance();
				activity.handler.sendEmptyMessage(8);

				SlotMachineBet bet = result.getBet();
				// The server's point list is copied into menuItems, which ItemSelectListener and
				// message 3 index into.
				activity.menuItems = new String[bet.getPointList().size()];
				for (int i = 0; i < bet.getPointList().size(); i++) {
					activity.menuItems[i] = bet.getPointList().get(i);
				}
				activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
