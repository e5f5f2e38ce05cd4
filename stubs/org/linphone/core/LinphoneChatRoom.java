package org.linphone.core;

/*
 * Stand-in for liblinphone's LinphoneChatRoom with the app's fee-channel calls: each message goes to
 * the stand-in server over the registration's SipTransport, addressed to the room's peer.
 */
public class LinphoneChatRoom {
	private final LinphoneCore core;
	private final String peer;

	LinphoneChatRoom(LinphoneCore core, String peer) {
		this.core = core;
		this.peer = peer;
	}

	public void sendFeeMessage(String contentType) {
		sendTaldazoMessage(contentType, "");
	}

	public void sendTaldazoMessage(String contentType, String body) {
		core.send(peer, contentType, body);
	}
}
