/*
 * Starts the slot machine spin on the activity whenever a shake is reported to this callback.
 */
package hk.pridefen.taldazo.ui;

class CouponSlotMachineFinishListener implements ShakeCallback {
	final CouponSlotMachineActivity activity;

	CouponSlotMachineFinishListener(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.startSpin();
	}
}
