/*
 * Sends the edited profile to the server in the background and reports the outcome through the
 * activity's handler. saveUserInfo first calls collectUserInfo to refresh activity.userInfo from
 * the form. It then builds a JSON body from userInfo and genderType, adding the Weibo account
 * fields when settings exist. A "success" result posts message 1; "failed", a null response or any
 * exception posts 2, with the server text attached as "prompt".
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

class UserInfoSaveTask extends AsyncTask<Void, Integer, Void> {

    final UserInfoActivity activity;

    UserInfoSaveTask(final UserInfoActivity activity) {
        this.activity = activity;
    }

    protected Void saveUserInfo(Void... params) {
        try {
            // collectUserInfo is called here on the worker thread, before any field is read from
            // userInfo.
            this.activity.collectUserInfo();
            JSONObject requestData = new JSONObject();
            requestData.put("telnumber", this.activity.userInfo.getPhonenum());
            requestData.put("name", this.activity.userInfo.getName());
            requestData.put("nickname", this.activity.userInfo.getNickname());
            // genderType is sent as the string "1" or "0".
            requestData.put("sex", "" + activity.genderType);
            requestData.put("birthday", this.activity.userInfo.getBirthday());
            requestData.put("email", this.activity.userInfo.getEmail());
            requestData.put("qq", this.activity.userInfo.getQq());
            requestData.put("sb", this.activity.userInfo.getWeibo());
            // The Weibo fields are included only when settings is non-null, which happens once
            // WeiboAuthListener has created it.
            if (this.activity.settings != null) {
                requestData.put("id", this.activity.settings.getUid());
                requestData.put("gender", this.activity.settings.getGender());
                requestData.put("location", this.activity.settings.getLocation());
                requestData.put("profiled_url", this.activity.settings.getProfileUrl());
                // The verified flag is sent as the string "1" or "0".
                if (this.activity.settings.isVerified()) {
                    requestData.put("verified", "1");
                } else {
                    requestData.put("verified", "0");
                }
                requestData.put("weibojsondata", this.activity.settings.getJsonData());
            }
            String requestLabel = LabelFormatter.getPrefixedText(this.activity, R.string.label_upload_user_info);
            ApiRequest request = new ApiRequest(requestLabel, requestData, new ResultMapParser());
            // The cast expects ResultMapParser to return a HashMap; any other type throws, and the
            // catch posts message 2.
            Map<String, String> responseMap = (HashMap<String, String>) NetUtil.postRequest(this.activity, request);
            if (responseMap != null) {
                String result = responseMap.get("result");
                String text = responseMap.get("text");
                // A result value other than "success" or "failed", including null, posts no
                // message at all.
                if ("success".equals(result)) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    Bundle userData = new Bundle();
                    userData.putString("prompt", text);
                    msg.setData(userData);
                    this.activity.handler.sendMessage(msg);
                } else if ("failed".equals(result)) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle userData = new Bundle();
                    userData.putString("prompt", text);
                    msg.setData(userData);
                    this.activity.handler.sendMessage(msg);
                }
            } else {
                this.activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(2);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveUserInfo(params);
    }
}
