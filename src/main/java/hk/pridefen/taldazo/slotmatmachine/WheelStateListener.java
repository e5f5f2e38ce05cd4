package hk.pridefen.taldazo.slotmatmachine;

/**
 * Told when a spin of the wheel starts and when it stops.
 */
public interface WheelStateListener {

	void onWheelStart(WheelView wheel);

	void onWheelStop(WheelView wheel);
}
