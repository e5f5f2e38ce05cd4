/*
 * Sets the activity's hasResult flag as soon as any wheel starts spinning; wheel stops are
 * ignored.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.slotmatmachine.WheelStateListener;
import hk.pridefen.taldazo.slotmatmachine.WheelView;

class WheelSpinListener implements WheelStateListener {
	final CouponSlotMachineActivity activity;

	WheelSpinListener(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWheelStart(WheelView wheel) {
		// Nothing in this listener clears the flag again.
		activity.hasResult = true; 
	}

	@Override
	public void onWheelStop(WheelView wheel) {
	}

}
