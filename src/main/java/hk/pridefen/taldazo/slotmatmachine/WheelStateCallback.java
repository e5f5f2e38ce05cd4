package hk.pridefen.taldazo.slotmatmachine;

/**
 * WheelStateListener under another name.
 */
public interface WheelStateCallback extends WheelStateListener {

	void onStart(WheelView wheel);

	void onStop(WheelView wheel);

	default void onWheelStart(WheelView wheel) {
		onStart(wheel);
	}

	default void onWheelStop(WheelView wheel) {
		onStop(wheel);
	}
}
