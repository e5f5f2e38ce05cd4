/*
 * Member signal states, each tied to an integer code.
 */
package hk.pridefen.taldazo.conference.core;

public enum SignalType {

	NONE(0), TALK(1), QUIT(2), RING(3), READY(4);

	private final int code;

	private SignalType(int code) {
		this.code = code;
	}

	/**
	 * Codes 1 to 4 map to their constants; any other code, such as 0 or 7, gives NONE.
	 */
	public static SignalType fromCode(int code) {
		return (code == TALK.code) ? TALK : (code == QUIT.code) ? QUIT : (code == RING.code) ? 
				RING : (code == READY.code) ? READY : NONE;
	}

	public int getCode() {
		return code;
	}
}
