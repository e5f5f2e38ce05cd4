/*
 * Listener given the boolean passed to EventDispatcher.dispatchStateChanged.
 */
package hk.pridefen.taldazo.events;

public interface OnStateChangedListener extends BaseListener {
	void onStateChanged(boolean state);
}
