/*
 * Marks the activity busy when any wheel starts moving; the stop callback does nothing, so this
 * listener never clears isBusy.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.slotmatmachine.WheelStateCallback;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

class WheelStateListener implements WheelStateCallback {
	final SlotMachineActivity activity;

    WheelStateListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(WheelView wheelView) {
		activity.isBusy = true;
	}

	@Override
	public void onStop(WheelView wheelView) {
	}
}
