/*
 * Possible outcomes of a call, each paired with a fixed integer code.
 */
package hk.pridefen.taldazo.call;

public enum CallResult {
	NONE(-1),
	MISSED(0),
	ACCEPT(2),
	CALLOUT(3),
	DECLINE(4);

	private final int code;

	CallResult(int code) {
		this.code = code;
	}

}
