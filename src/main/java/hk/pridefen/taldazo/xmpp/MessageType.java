/*
 * Message kind with its wire code. fromCode maps 1, 2 and 3 to their constants and every other
 * value, not only 0, to NORMAL.
 */
package hk.pridefen.taldazo.xmpp;

public enum MessageType {
	NORMAL(0),
	GROUPSEND(1),
	SYSTEM(2),
	GROUPRECV(3);

	private final int code;
	private MessageType(int code) {
		this.code = code;
	}
	public static final MessageType fromCode(int code) {
		return code == GROUPSEND.code ? GROUPSEND :
			code == SYSTEM.code ? SYSTEM :
				code == GROUPRECV.code ? GROUPRECV : NORMAL;
	}
	public int getCode() {
		return this.code;
	}
}
