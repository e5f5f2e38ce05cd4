/*
 * Receives scroll changes from a wheel and checks the activity's isBusy flag, but takes no action
 * in either case.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.slotmatmachine.WheelScrollCallback;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

class WheelScrollListener2 implements WheelScrollCallback {
	final SlotMachineActivity activity;

    WheelScrollListener2(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollChanged(WheelView wheelView, int oldWheelIndex, int newWheelIndex) {
		if (!activity.isBusy) {
		}
	}
}
