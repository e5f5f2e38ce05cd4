package hk.pridefen.taldazo.slotmatmachine;

/**
 * Told each time the wheel's current item changes.
 */
public interface WheelChangeListener {

	void onWheelScroll(WheelView wheel, int oldValue, int newValue);
}
