package org.linphone.core;

/* Stand-in for liblinphone's LinphoneCall: one call kept in memory by the stand-in LinphoneCore. */
public class LinphoneCall {
	public enum State {
		IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, StreamsRunning, Paused,
		PausedByRemote, CallUpdatedByRemote, Error, CallEnd, CallReleased
	}

	final LinphoneCore core;
	private final LinphoneAddress remote;
	final StringBuilder dtmf = new StringBuilder();
	private State state;
	private long connectedAt;

	LinphoneCall(LinphoneCore core, LinphoneAddress remote) {
		this.core = core;
		this.remote = remote;
	}

	public State getState() {
		return state;
	}

	public LinphoneAddress getRemoteAddress() {
		return remote;
	}

	/**
	 * Seconds since the streams first ran, 0 before.
	 */
	public int getDuration() {
		return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
	}

	void setState(State s, String message) {
		state = s;
		if (s == State.StreamsRunning && connectedAt == 0)
			connectedAt = System.currentTimeMillis();
		core.listener.callState(core, this, s, message);
	}
}
