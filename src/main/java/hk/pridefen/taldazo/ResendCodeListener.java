/*
 * Dialog click handler that starts a ResetPasswordTask for the username and sends an immediate
 * countdown tick to the login handler. It also schedules the login-reset message for 60 seconds
 * later.
 */
package hk.pridefen.taldazo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import hk.taldazo.common.util.DateUtils;

class ResendCodeListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	final int type;
	final String username;

	ResendCodeListener(LoginActivity activity, int type, String username) {
		this.activity = activity;
		this.type = type;
		this.username = username;
	}

	public void onClick(DialogInterface di, int w) {
		new ResetPasswordTask(activity, type).execute(username);
		Message msg = new Message();
		// countdown tick
		msg.what = 3;
		// The count uses the same 60-second formula as LoginHandler. For example, a code sent 10 s
		// ago gives 50, which is formatted into the countdown text.
		int secondCount = (int) (60L - DateUtils.elapsedSeconds(activity.codeSentTime));
		String text = activity.getString(R.string.promo_reset_password_countdown,
				secondCount);
		Bundle dataBundle = new Bundle();
		dataBundle.putString("content", text);
		msg.setData(dataBundle);
		// Sending this tick starts LoginHandler's self-reposting one-second chain.
		activity.loginHandler.sendMessage(msg);
		// reset the login after the countdown has run out
		activity.loginHandler.sendEmptyMessageDelayed(2, 60000);
	}

}
