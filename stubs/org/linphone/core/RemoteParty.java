package org.linphone.core;

import java.util.List;

/*
 * The far end of the stand-in engine's calls, played by the host (tests, the start program) on the
 * main thread: an incoming call, a 180 / 183 from the callee or the callback leg, answer, hold,
 * hang up, failure, and the DTMF digits it got. Each acts on the live LinphoneCore; all but call
 * act on its newest call.
 */
public final class RemoteParty {
	private RemoteParty() {
	}

	/**
	 * A call from "[sip:]user[@domain]" rings (IncomingReceived).
	 */
	public static LinphoneCall call(String from) throws LinphoneCoreException {
		LinphoneCore lc = LinphoneCore.live;
		LinphoneCall call = lc.add(lc.interpretUrl(from));
		call.setState(LinphoneCall.State.IncomingReceived, "Incoming call");
		return call;
	}

	/**
	 * 180 rings the caller (OutgoingRinging); both 180 and 183 are reported as call proceeding.
	 */
	public static void progress(int code) {
		LinphoneCall call = newest();
		if (code == 180)
			call.setState(LinphoneCall.State.OutgoingRinging, "Remote ringing");
		call.core.listener.callProceeding(call.core, call, code, code == 180 ? "Ringing" : "Session Progress");
	}

	public static void answer() {
		LinphoneCore.live.connect(newest());
	}

	public static void hold(boolean on) {
		LinphoneCall call = newest();
		if (on) {
			call.setState(LinphoneCall.State.PausedByRemote, "Call paused by remote");
		} else {
			call.setState(LinphoneCall.State.CallUpdatedByRemote, "Call updated by remote");
			call.setState(LinphoneCall.State.StreamsRunning, "Streams running");
		}
	}

	public static void hangUp() {
		LinphoneCore.live.end(newest(), LinphoneCall.State.CallEnd, "Call terminated");
	}

	/**
	 * Ends the call with Error and the reason, e.g. "Not Found" or "Call declined".
	 */
	public static void fail(String reason) {
		LinphoneCore.live.end(newest(), LinphoneCall.State.Error, reason);
	}

	/**
	 * The DTMF digits the far end got so far.
	 */
	public static String dtmf() {
		return newest().dtmf.toString();
	}

	private static LinphoneCall newest() {
		List<LinphoneCall> calls = LinphoneCore.live.calls;
		return calls.get(calls.size() - 1);
	}
}
