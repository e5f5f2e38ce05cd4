/*
 * Listens for scroll changes on the slot machine wheels and reads the activity's hasResult flag.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.slotmatmachine.WheelChangeListener;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

class WheelScrollListener implements WheelChangeListener {
	final CouponSlotMachineActivity activity;

	WheelScrollListener(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWheelScroll(WheelView wheel, int oldValue, int newValue) {
		if (!activity.hasResult) {
		}
	}

}
