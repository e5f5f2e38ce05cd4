/*
 * Handler that drives the login activity's first-login timeout, login reset and verification-code
 * countdown by reading and writing the activity's fields directly. Message 1 acts only while
 * loginState is 2. Message 2 clears the stored password, reinitialises Linphone from the activity
 * config, finishes the first login and sets loginState to 0. Message 3 recomputes the remaining
 * seconds and reposts itself each second until the count runs out, then re-enables the buttons.
 * ResendCodeListener posts a message 3 at once and a message 2 after 60 seconds.
 */
package hk.pridefen.taldazo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.log.Logger;

import org.linphone.LinphoneManager;

class LoginHandler extends Handler {
    final LoginActivity activity;

    /**
     * The no-argument super() binds this handler to the Looper of the constructing thread, so that
     * thread must already have one.
     */
    LoginHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: first login timeout, 2: reset the login, 3: countdown tick
        if (msg.what == 1) {
            // The timeout acts only while loginState is still 2. For any other value the message
            // is dropped and no toast is shown.
            if (activity.loginState == 2) {
                Toast.makeText(activity, R.string.login_first_time_fail,
                        Toast.LENGTH_SHORT).show();
                activity.onFirstLoginFailed();
            }
        } else if (msg.what == 2) {
            activity.putPref("pref_passwd_key", null);
            // Any Throwable from initFromConf is logged and swallowed, so finishFirstLogin, the
            // toast and the state reset below still run.
            try {
                LinphoneManager.getInstance().initFromConf(activity, activity.config, false);
            } catch (Throwable e) {
                Logger.error("LoginActivity",
                        "Error while initializing from config in first login activity", e);
            }
            activity.finishFirstLogin();
            // Setting loginState to 0 after finishing means a message 1 that arrives later fails
            // the state check and is ignored.
            new FirstLoginToastThread(this).start();
            activity.loginState = 0;
        } else if (msg.what == 3) {
            // The remaining count is 60 minus the seconds since codeSentTime. For example, a code
            // sent 45 s ago gives 15, and one sent 75 s ago gives -15, which takes the finished
            // branch below.
            int secondCount = (int) (60L - DateUtils
                    .elapsedSeconds(activity.codeSentTime));
            if (secondCount <= 0) {
                // In mode 2, sendCodeButton carries the label and resendCodeButton is only
                // re-enabled. In any other mode the roles swap.
                if (activity.mode == 2) {
                    activity.sendCodeButton.setText(R.string.forget_password_send_code);
                    activity.sendCodeButton.setEnabled(true);
                    activity.sendCodeButton
                            .setBackgroundResource(R.drawable.even_blue_selector);
                    activity.countdownText
                            .setText(R.string.promo_reset_password_try_resend_code);
                    activity.resendCodeButton.setEnabled(true);
                    activity.resendCodeButton
                            .setBackgroundResource(R.drawable.even_blue_selector);
                } else {
                    activity.resendCodeButton
                            .setText(R.string.forget_password_resend_code);
                    activity.resendCodeButton.setEnabled(true);
                    activity.resendCodeButton
                            .setBackgroundResource(R.drawable.even_blue_selector);
                    activity.countdownText
                            .setText(R.string.promo_reset_password_try_send_code);
                    activity.sendCodeButton.setEnabled(true);
                    activity.sendCodeButton
                            .setBackgroundResource(R.drawable.even_blue_selector);
                }
            } else {
                // While the count is running, both buttons are disabled and greyed in either mode,
                // and countdownText is made visible. The mode only decides which button shows the
                // seconds and which countdown string is used.
                if (activity.mode == 2) {
                    activity.sendCodeButton.setText(activity.getString(
                            R.string.forget_password_waiting_code, secondCount));
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton
                            .setBackgroundResource(R.drawable.disable_blue_selector);
                    activity.countdownText.setVisibility(View.VISIBLE);
                    activity.countdownText.setText(activity.getString(
                            R.string.promo_send_code_countdown,
                            secondCount));
                    activity.resendCodeButton.setEnabled(false);
                    activity.resendCodeButton
                            .setBackgroundResource(R.drawable.disable_blue_selector);
                } else {
                    activity.resendCodeButton.setText(activity.getString(
                            R.string.forget_password_waiting_resend,
                            secondCount));
                    activity.resendCodeButton.setEnabled(false);
                    activity.resendCodeButton
                            .setBackgroundResource(R.drawable.disable_blue_selector);
                    activity.countdownText.setVisibility(View.VISIBLE);
                    activity.countdownText.setText(activity.getString(
                            R.string.promo_reset_password_countdown,
                            secondCount));
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton
                            .setBackgroundResource(R.drawable.disable_blue_selector);
                }
                // The next tick is posted only from this branch, so the chain stops once the count
                // reaches zero. A tick posted from elsewhere while a chain is running starts a
                // second chain.
                Message nextMsg = Message.obtain();
                nextMsg.what = 3;
                // This posts through activity.loginHandler rather than this, so it depends on that
                // field referring to this handler.
                activity.loginHandler.sendMessageDelayed(nextMsg, 1000);
            }
        }
    }

}
