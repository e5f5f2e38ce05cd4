/*
 * Handles the balance check's dialog and timeout messages: codes 3 and 4 show and hide the
 * progress, and code 1 hides it and warns of a timeout.
 */
package hk.taldazo.sipstack.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class BalanceHandler extends Handler {
	final BalanceChecker owner;

	BalanceHandler(BalanceChecker owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1: timeout, 3: show progress, 4: hide progress
		if (msg.what == 1) {
			owner.hideProgress();
			// Skips the toast if another timeout has been queued since this one.
			if (!owner.handler.hasMessages(1)) {
				Toast.makeText(owner.activity, owner.activity.getString(R.string.banlance_timeout_info),
						Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 3) {
			owner.showProgress();
		} else if (msg.what == 4) {
			owner.hideProgress();
		}
	}
}
