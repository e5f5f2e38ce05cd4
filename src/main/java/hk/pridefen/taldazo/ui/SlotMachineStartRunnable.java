/*
 * Sets all three wheels going with the same call, passing each a random value from -350 to -251
 * and the argument 50000.
 */
package hk.pridefen.taldazo.ui;

class SlotMachineStartRunnable implements Runnable {
	final CouponSlotMachineActivity activity;

	SlotMachineStartRunnable(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.wheel1.b((int) (Math.random() * 100) - 350, 50000);
		activity.wheel2.b((int) (Math.random() * 100) - 350, 50000);
		activity.wheel3.b((int) (Math.random() * 100) - 350, 50000);
	}
}
