/*
 * Outgoing send state with its stored code. fromCode maps 1, 2 and 3 to their constants and
 * anything else to NONE, which is also XmppMessage's default.
 */
package hk.pridefen.taldazo.xmpp;

public enum SendStatus {
	NONE(0),
    SENDED(1),
    FAILED(2),
    SENDING(3);

	private final int code;
	private SendStatus(int code) {
		this.code = code;
	}
	public static final SendStatus fromCode(int code) {
		return code == SENDED.code ? SENDED :
			code == FAILED.code ? FAILED :
				code == SENDING.code ? SENDING : NONE;
	}
	public int getCode() {
		return this.code;
	}
}
