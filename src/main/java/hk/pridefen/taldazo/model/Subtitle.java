/*
 * Pairs a text with a type. Only the text has accessors, so type appears only in toString.
 */
package hk.pridefen.taldazo.model;

public class Subtitle {
	private String text;
	private String type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Subtitle [text=" + text + ", type=" + type + "]";
	}

}
