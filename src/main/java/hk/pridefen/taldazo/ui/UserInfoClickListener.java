/*
 * Routes taps on the user-info screen to their actions: closing, showing the dialogs, saving,
 * dismissing a notice, Weibo authorization, picking a portrait and logout. Saving checks the text
 * in addressInput as an email, then either posts message 0 to the activity's handler or starts
 * UserInfoSaveTask. The Weibo branch stores the current form before authorizing and hands the
 * result to WeiboAuthListener.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import hk.taldazo.common.util.EmailValidator;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.xmpp.SelectPicActivity;

class UserInfoClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoClickListener(final UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button_group) {
            this.activity.finish();
        } else if (id == R.id.password_row) {
            // Dialog ids 0 and 1 must match the ids the activity creates dialogs for.
            this.activity.showDialog(0);
        } else if (id == R.id.birthdate_row) {
            this.activity.showDialog(1);
        } else if (id == R.id.gender_row) {
            String value = this.activity.addressInput.getText().toString().trim();
            // An empty field skips validation, so a blank email is accepted. A non-empty value
            // that fails EmailValidator posts message 0, which UserInfoHandler shows as an
            // invalid-email toast.
            if (!"".equals(value) && !EmailValidator.isValid(value)) {
                this.activity.handler.sendEmptyMessage(0);
            } else {
                // The row is disabled so a second save cannot start while one is running.
                // UserInfoHandler enables it again on failure (message 2), and success finishes
                // the activity.
                activity.genderRow.setEnabled(false);
                new UserInfoSaveTask(this.activity).execute();
            }
        } else if (id == R.id.btn_accept_notification) {
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            // Storing false under this key records that the notice was dismissed, and the row is
            // hidden straight away.
            editor.putBoolean(this.activity.getString(R.string.prefs_show_notification_facebook_friend), false);
            editor.commit();
            this.activity.notifyRow.setVisibility(View.GONE);
        } else if (id == R.id.occupation_input || id == R.id.weibo_share) {
            try {
                // The form is collected into userInfo and persisted before authorization begins.
                // Any exception in this branch, including one from authorize, is only printed.
                this.activity.collectUserInfo();
                UserInfoStore.saveUserInfo(this.activity.userInfo, this.activity);
                final Platform weibo = ShareSDK.getPlatform(this.activity, "SinaWeibo");
                // WeiboAuthListener keeps this listener so it can reach the activity once the
                // authorization result arrives.
                weibo.setPlatformActionListener(new WeiboAuthListener(this, weibo));
                weibo.authorize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.photo || id == R.id.edit_photo_icon) {
            Intent intent = new Intent(this.activity, SelectPicActivity.class);
            intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
            // The picker is started for a result; request code 10 identifies that result when it
            // comes back to the activity.
            this.activity.startActivityForResult(intent, 10);
        } else if (id == R.id.logout_row) {
            this.activity.confirmLogout();
        }
    }

}
