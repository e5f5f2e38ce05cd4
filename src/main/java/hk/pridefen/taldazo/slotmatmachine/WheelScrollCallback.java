package hk.pridefen.taldazo.slotmatmachine;

/**
 * WheelChangeListener under another name.
 */
public interface WheelScrollCallback extends WheelChangeListener {

	void onScrollChanged(WheelView wheel, int oldValue, int newValue);

	default void onWheelScroll(WheelView wheel, int oldValue, int newValue) {
		onScrollChanged(wheel, oldValue, newValue);
	}
}
