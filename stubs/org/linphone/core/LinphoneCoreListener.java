package org.linphone.core;

/* Stand-in for liblinphone's LinphoneCoreListener: what the stand-in LinphoneCore reports to its owner. */
public interface LinphoneCoreListener {
	void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message);

	void registrationState(LinphoneCore lc, LinphoneCore.RegistrationState state, RegistrationReason reason,
			int code, String message, String contact);

	void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

	void callProceeding(LinphoneCore lc, LinphoneCall call, int code, String message);

	void displayStatus(LinphoneCore lc, String message);

	void messageReceived(LinphoneCore lc, String from, String contentType, String body);
}
