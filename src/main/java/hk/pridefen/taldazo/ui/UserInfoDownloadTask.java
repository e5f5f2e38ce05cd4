/*
 * Downloads the user's profile in the background, caches it and fills UserInfoActivity's form.
 * fetchUserInfo posts the username, stores the parsed UserInfo in the activity's originalInfo and
 * in UserInfoStore, and returns it. showUserInfo then copies its fields into the views. It loads
 * the portrait from the thumbnail URL or, when there is none, from the contact photo through
 * PortraitLoadTask.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.UserInfo;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.UserInfoParser;

class UserInfoDownloadTask extends AsyncTask<Void, Integer, UserInfo> {

    final UserInfoActivity activity;

    UserInfoDownloadTask(final UserInfoActivity activity) {
        this.activity = activity;
    }

    protected UserInfo fetchUserInfo(Void... params) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("telnumber", this.activity.username);
            String requestLabel = LabelFormatter.getPrefixedTextAlt(this.activity, R.string.label_download_user_info);
            ApiRequest request = new ApiRequest(requestLabel, requestData, new UserInfoParser());
            // originalInfo is assigned on the worker thread even when the result is null, which
            // replaces any earlier value.
            this.activity.originalInfo = (UserInfo) NetUtil.postRequest(this.activity, request);
            if (this.activity.originalInfo != null) {
                UserInfoStore.saveUserInfo(this.activity.originalInfo, this.activity);
                return this.activity.originalInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the response is null or any step throws; showUserInfo then leaves the
        // form untouched.
        return null;
    }

    protected void showUserInfo(UserInfo userInfo) {
        super.onPostExecute(userInfo);
        if (userInfo != null) {
            Log.i("UserInfoActivity", "UPDATE_USERINFO --- downloadUserInfo:" + userInfo);
            // Fields map to views as follows: name to nameInput, nickname to emailInput, email to
            // addressInput, qq to zipInput, weibo to occupationView and sex to emailView.
            this.activity.nameInput.setText(userInfo.getName());
            this.activity.emailInput.setText(userInfo.getNickname());
            this.activity.addressInput.setText(userInfo.getEmail());
            this.activity.zipInput.setText(userInfo.getQq());
            this.activity.occupationView.setText(userInfo.getWeibo());
            this.activity.birthdayView.setText(userInfo.getBirthday());
            // genderType becomes 1 only when sex equals the fixed string constant, otherwise 0.
            // This is the same encoding GenderDialogListener uses and UserInfoSaveTask sends.
            this.activity.genderType = "\u7537".equals(userInfo.getSex()) ? 1 : 0;
            this.activity.emailView.setText(userInfo.getSex());
            String url = userInfo.getPortraitThumbnailUrl();
            // A null or empty thumbnail URL falls back to a PortraitLoadTask that looks up the
            // photo using the username as the filter.
            if (TextUtils.isEmpty(url)) {
                new PortraitLoadTask(this.activity).execute(this.activity.username);
            } else {
                this.activity.imageLoader.displayImage(url, this.activity.portraitView, this.activity.displayOptions);
            }
            this.activity.setLevelIcon(userInfo.getVipLevel());
        }
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        return fetchUserInfo(params);
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        showUserInfo(result);
    }

}
