package hk.pridefen.taldazo.ui;

/**
 * Callback to be called when detect a shake.
 */
public interface ShakeCallback {

	/**
	 * Stuff to be done on shake.
	 */
	public void onShake();
}
