package org.linphone.core;

/* Stand-in for liblinphone's LinphoneProxyConfig: the account registered at one server. */
public class LinphoneProxyConfig {
	final String host;
	final int port;
	final String user;
	final String password;
	boolean registered;

	LinphoneProxyConfig(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public boolean isRegistered() {
		return registered;
	}
}
