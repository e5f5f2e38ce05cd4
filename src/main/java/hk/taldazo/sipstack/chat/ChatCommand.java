/*
 * Maps chat command names to and from their wire form, which is the name prefixed with "text/";
 * for example BALANCE goes out as "text/balance" and CONTACT as "text/contacts".
 */
package hk.taldazo.sipstack.chat;

import android.text.TextUtils;

public enum ChatCommand {
	PLAIN("plain"),
	CONTACT("contacts"),
	SIGNIN("signin"),
	ADCLICK("adclick"),
	SETREFEREE("setreferee"),
	GETREFEREE("getreferee"),
	BALANCE("balance"),
	VERSIONUPDATE("versionupdate"),
	USERRIGHT("userright"),
	REGISTER("register"),
	NOTIFY("notify"),
	PASSWORD("password");

	private final String text;

	private ChatCommand(final String text) {
		this.text = text;
	}

	public final static ChatCommand fromWireText(final String s) {
		if (!TextUtils.isEmpty(s)) {
			// replace removes every "text/", not only a leading one, so "text/balance" and
			// "balance" both match BALANCE.
			final String text = s.replace("text/", "");
			if (text.equals(PLAIN.text)) {
				return PLAIN;
			} else if (text.equals(CONTACT.text)) {
				return CONTACT;
			} else if (text.equals(SIGNIN.text)) {
				return SIGNIN;
			} else if (text.equals(ADCLICK.text)) {
				return ADCLICK;
			} else if (text.equals(SETREFEREE.text)) {
				return SETREFEREE;
			} else if (text.equals(GETREFEREE.text)) {
				return GETREFEREE;
			} else if (text.equals(BALANCE.text)) {
				return BALANCE;
			} else if (text.equals(VERSIONUPDATE.text)) {
				return VERSIONUPDATE;
			} else if (text.equals(USERRIGHT.text)) {
				return USERRIGHT;
			} else if (text.equals(VERSIONUPDATE.text)) {
				return VERSIONUPDATE;
			} else if (text.equals(REGISTER.text)) {
				return REGISTER;
			} else if (text.equals(NOTIFY.text)) {
				return NOTIFY;
			} else if (text.equals(PASSWORD.text)) {
				return PASSWORD;
			}
		}
		// Returns null for null, empty or unknown text, so callers must check the result before
		// using it.
		return null;
	}

	public String toWireText() {
		return "text/" + text;
	}
}
