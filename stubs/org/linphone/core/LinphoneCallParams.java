package org.linphone.core;

/* Stand-in for liblinphone's LinphoneCallParams. The stand-in carries no media, so they are only kept. */
public class LinphoneCallParams {
	boolean videoEnabled;
	boolean lowBandwidth;

	public void setVideoEnabled(boolean enabled) {
		videoEnabled = enabled;
	}

	public void enableLowBandwidth(boolean enabled) {
		lowBandwidth = enabled;
	}
}
