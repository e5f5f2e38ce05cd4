/*
 * Turns messages posted by the save task, the email check and the Weibo flow into UI actions on
 * the user-info screen. Handler's no-argument constructor binds it to the looper of the thread
 * that creates it, so handleMessage runs there.
 */
package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.UserInfoStore;

class UserInfoHandler extends Handler {

    final UserInfoActivity activity;

    UserInfoHandler(final UserInfoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // The optional "prompt" comes from the server's "text" field. When it is missing or empty,
        // a fixed resource message is shown instead.
        String prompt = msg.getData().getString("prompt");
        // Message 1 means the save succeeded: activity.userInfo is persisted, a toast is shown (1
        // is LENGTH_LONG, 0 is LENGTH_SHORT) and the screen closes.
        if (msg.what == 1) {
            UserInfoStore.saveUserInfo(activity.userInfo, activity);
            if (prompt != null && !prompt.equals("")) {
                Toast.makeText(activity, prompt, 1).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.save_done), 0).show();
            }
            activity.finish();
        } else if (msg.what == 2) {
            // Message 2 means the save failed, so the save row is enabled again for another
            // attempt.
            activity.genderRow.setEnabled(true);
            if (prompt != null && !prompt.equals("")) {
                Toast.makeText(activity, prompt, 0).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.save_fail), 0).show();
            }
        } else if (msg.what == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.invalid_email), 0).show();
        } else if (msg.what == 4) {
            // Message 4 follows a Weibo profile fetch. The form is reloaded first, and then
            // occupationView is set to the screen name.
            activity.loadUserInfo();
            activity.occupationView.setText(msg.getData().getString("screenName"));
        }
        super.handleMessage(msg);
    }

}
