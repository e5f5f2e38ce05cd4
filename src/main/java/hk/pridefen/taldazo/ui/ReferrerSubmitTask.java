/*
 * Posts the user's number and chosen referee to the server in the background and reports the
 * outcome to the activity's handler. Message 1 carries the server's prompt on success; message 2
 * signals failure, with a prompt when the server answered "failed" and without one when there was
 * no reply or an error. On success, the stored account's referee is updated and saved on a
 * separate thread.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.AwardParser;

class ReferrerSubmitTask extends AsyncTask<Void, Integer, Void> {
    final SetupReferrerActivity activity;
    private String userNumber;
    private String referee;

    public ReferrerSubmitTask(SetupReferrerActivity activity, String userNumber, String referee) {
        this.activity = activity;
        this.userNumber = userNumber;
        this.referee = referee;
    }

    protected Void sendReferral(Void ... params) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("user_number", userNumber);
            requestData.put("referee", referee);
            String url = LabelFormatter.getPrefixedText(activity, R.string.title_cloudtouch);
            ApiRequest request2 = new ApiRequest(url, requestData, new AwardParser());
            HashMap result = (HashMap) NetUtil.postRequest(activity, request2);

            if (null == result) {
                activity.handler.sendEmptyMessage(2);
            } else {
                // A result code other than "success" or "failed" sends no message.
                String resultCode = (String) result.get("result");
                String msg = (String) result.get("text");

                if ("success".equals(resultCode)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("prompt", msg);
                    message.setData(bundle);
                    activity.handler.sendMessage(message);

                    AccountInfo accountInfo = UserSession.getAccount(activity.settings);
                    // A referee containing "00000" is stored as no referee, so the account's
                    // referee is cleared rather than set to that number.
                    if (!referee.contains("00000")) {
                        accountInfo.setReferee(referee);
                    } else {
                        accountInfo.setReferee(null);
                    }

                    // Saving runs on its own thread, so the task returns without waiting;
                    // ReferrerSyncRunnable reaches the activity through this task.
                    Thread accountSyncThread = new Thread(new ReferrerSyncRunnable(this, accountInfo));
                    accountSyncThread.start();
                } else if ("failed".equals(resultCode)) {
                    Message message = Message.obtain();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("prompt", msg);
                    message.setData(bundle);
                    activity.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of an unexpected reply, ends with message 2
            // and no prompt.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void ... params) {
        return sendReferral(params);
    }
}
