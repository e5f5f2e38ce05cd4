/*
 * File kind of a message with its stored integer code. fromCode maps 0 to 4 to their constants and
 * any other code, including 5, to UNKNOW. fillMessage parses the packet's f() text with it.
 */
package hk.pridefen.taldazo.xmpp;

public enum MessageFileType {
	MESSAGE(0),
    PHOTO(1),
    VOICE(2),
    GIF(3),
    VIDEO(4),
    UNKNOW(5);

	private final int code;
	private MessageFileType(int code) {
		this.code = code;
	}
	public static final MessageFileType fromCode(int code) {
		return code == MESSAGE.code ? MESSAGE :
			code == PHOTO.code ? PHOTO :
				code == VOICE.code ? VOICE :
					code == GIF.code ? GIF :
						code == VIDEO.code ? VIDEO : UNKNOW;
	}
	public int getCode() {
		return this.code;
	}
}
