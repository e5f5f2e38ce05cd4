package org.linphone.core;

/* Stand-in for liblinphone's LinphoneAddress: "[scheme:]user[@domain]" with an optional display name. */
public class LinphoneAddress {
	private final String userName;
	final String domain;
	private String displayName;

	LinphoneAddress(String uri, String defaultDomain) {
		String s = uri.trim();
		int colon = s.indexOf(':');
		int at = s.indexOf('@');
		if (colon >= 0 && (at < 0 || colon < at)) {
			s = s.substring(colon + 1);
			at = s.indexOf('@');
		}
		userName = at < 0 ? s : s.substring(0, at);
		domain = at < 0 ? defaultDomain : s.substring(at + 1);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getUserName() {
		return userName;
	}

	public String asStringUriOnly() {
		return "sip:" + userName + "@" + domain;
	}
}
