/*
 * Sends a balance request over the SIP chat room and shows a progress dialog until the answer
 * arrives or a 10-second timeout fires. The work goes through messages on BalanceHandler: 3 shows
 * the dialog, 4 hides it, and a delayed 1 marks the timeout. checkBalance queues these messages,
 * and onBalanceReceived cancels the pending timeout.
 */
package hk.taldazo.sipstack.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import hk.pridefen.taldazo.R;
import hk.taldazo.sipstack.config.SipSettings;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneChatRoom;

public class BalanceChecker extends ChatBase {
	private ProgressDialog progressDialog = null;
	private final List<String> pending = new ArrayList<String>();

	/**
	 * BalanceHandler calls the no-argument Handler constructor, so its messages run on the looper
	 * of the thread that creates this checker, and that thread must have a looper.
	 */
	Handler handler = new BalanceHandler(this);

	private final SipSettings settings;
	final Activity activity;

	public BalanceChecker(Activity activity, SipSettings settings) {
		super(activity, settings);
		this.settings = settings;
		this.activity = activity;
	}

	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.submiting_prompt));
		}

		try {
			progressDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	final void hideProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared after dismiss so that the next showProgress builds a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * The balance answer arrived: the timeout is dropped and the progress closes.
	 */
	public void onBalanceReceived() {
		handler.removeMessages(1);
		handler.sendEmptyMessage(4);
	}

	public void checkBalance() {
		if (!isSipReady()) {
			return;
		}

		// 1: a balance request is still waiting for its timeout
		if (handler.hasMessages(1))
			return;

		// 3: show the progress dialog
		handler.sendEmptyMessage(3);

		final LinphoneChatRoom chatRoom = getChatRoom();
		if (chatRoom != null) {
			chatRoom.sendFeeMessage(ChatCommand.BALANCE.toWireText());
			handler.sendEmptyMessageDelayed(1, 10 * 1000);
		}
	}
}
