package hk.pridefen.taldazo.ui;

/**
 * Callback that hands one String result to its implementer.
 */
public interface StringCallback {
	void onResult(String result);
}
