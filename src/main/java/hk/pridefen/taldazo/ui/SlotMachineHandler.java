/*
 * Stops the three slot machine wheels one after another at a fixed interval and then shows the
 * result. postResult queues the first wheel's stop 2000 ms later. Each stop it handles queues the
 * next wheel 2000 ms after that, and after wheel 3 the result is shown.
 */
package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;

import hk.pridefen.taldazo.model.CouponSlotMachine;

import java.lang.ref.WeakReference;

final class SlotMachineHandler extends Handler {
	private final int delayMillis = 2000;
	/**
	 * The weak reference lets the activity be collected while messages are pending; handleMessage
	 * then drops the message.
	 */
	private final WeakReference<CouponSlotMachineActivity> activityRef;

	public SlotMachineHandler(CouponSlotMachineActivity activity) {
		this.activityRef = new WeakReference<CouponSlotMachineActivity>(activity);
	}
	
	private void scheduleResult(int i, CouponSlotMachine csm) {
		Message msg = obtainMessage(0);
		msg.obj = csm;
		msg.arg1 = i;
		sendMessageDelayed(msg, delayMillis);
	}
	
	public void postResult(CouponSlotMachine csm) {
		scheduleResult(1, csm);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		CouponSlotMachineActivity activity = this.activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 0:
			CouponSlotMachine csm = (CouponSlotMachine) msg.obj;
			int wheel = msg.arg1;
			activity.playWheelStop(wheel, csm == null ? false : csm.isSuccess());
			// For wheel 3, 3 + 1 exceeds 3, so the chain ends; the result appears about 6 s after
			// postResult.
			if (wheel + 1 <= 3) {
				scheduleResult(wheel + 1, csm);
			} else {
				activity.showResult(csm); // Last Wheel finish, show result
			}
			break;
		}
	}

}
