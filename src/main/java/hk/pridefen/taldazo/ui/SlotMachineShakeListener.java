/*
 * Starts a spin of the slot machine each time the detector reports a shake.
 */
package hk.pridefen.taldazo.ui;

class SlotMachineShakeListener implements ShakeCallback {
	final SlotMachineActivity activity;

    SlotMachineShakeListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.spin();
	}
}
