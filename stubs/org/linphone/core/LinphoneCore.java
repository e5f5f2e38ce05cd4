package org.linphone.core;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for liblinphone's LinphoneCore, a native engine that can't be had here. Not a SIP stack:
 * the registration and the chat-room messages go to the stand-in server through SipTransport, calls
 * are kept in memory with their far end played by RemoteParty, and no audio is carried. Listener
 * calls run on the caller's thread; what the server sends arrives on the main thread.
 */
public class LinphoneCore {
	public enum RegistrationState {
		RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	public enum GlobalState {
		GlobalOn
	}

	static final int MEDIA_SETUP_MS = 300;
	static LinphoneCore live;
	final LinphoneCoreListener listener;
	final Handler handler = new Handler(Looper.getMainLooper());
	final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
	private LinphoneCall current;
	private LinphoneProxyConfig proxy;
	private SipTransport transport;
	private ToneGenerator dtmfTone;
	private boolean speaker, micMuted, echoCancellation, keepAlive = true, networkReachable = true;

	/**
	 * GlobalOn is reported once the constructor has returned.
	 */
	public LinphoneCore(final LinphoneCoreListener listener) {
		this.listener = listener;
		live = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.globalState(LinphoneCore.this, GlobalState.GlobalOn, "Ready");
			}
		});
	}

	/**
	 * Registers user at host:port in place of any earlier registration.
	 */
	public void register(String host, int port, String user, String password) {
		stopTransport();
		proxy = new LinphoneProxyConfig(host, port, user, password);
		registrationState(RegistrationState.RegistrationProgress, RegistrationReason.None, 0, "Registration in progress", null);
		if (networkReachable)
			transport = new SipTransport(this, proxy);
	}

	public void clearProxyConfigs() {
		stopTransport();
		if (proxy != null) {
			proxy = null;
			registrationState(RegistrationState.RegistrationCleared, RegistrationReason.None, 0, "Unregistration done", null);
		}
	}

	public LinphoneProxyConfig getDefaultProxyConfig() {
		return proxy;
	}

	public boolean isRegistered() {
		return proxy != null && proxy.registered;
	}

	private void registrationState(RegistrationState state, RegistrationReason reason, int code, String message, String contact) {
		listener.registrationState(this, state, reason, code, message, contact);
	}

	private void stopTransport() {
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}

	/**
	 * A line from the server, or null when the connection has ended (see SipTransport).
	 */
	void received(SipTransport from, String[] f) {
		if (from != transport)
			return;
		if (f == null) {
			transport = null;
			boolean lost = proxy.registered;
			proxy.registered = false;
			if (lost && keepAlive)
				listener.displayStatus(this, "PINGFAILED");
			registrationState(RegistrationState.RegistrationFailed, RegistrationReason.IOError, 0,
					lost ? "Connection lost" : "Server unreachable", null);
		} else if (f[0].equals("STATUS")) {
			int code = Integer.parseInt(f[1]);
			proxy.registered = code == 200;
			if (code != 200)
				stopTransport();
			registrationState(code == 200 ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed,
					code == 200 ? RegistrationReason.None : code == 301 ? RegistrationReason.Redirect
							: code == 403 ? RegistrationReason.BadCredentials
							: code == 603 ? RegistrationReason.Declined : RegistrationReason.Unknown,
					code, f[2], f[3]);
		} else if (f[0].equals("MESSAGE")) {
			listener.messageReceived(this, f[1], f[2], f[3]);
		}
	}

	void send(String to, String contentType, String body) {
		if (transport != null)
			transport.send("MESSAGE", to, contentType, body);
	}

	public LinphoneChatRoom createChatRoom(String to) {
		return new LinphoneChatRoom(this, to);
	}

	/**
	 * A user name alone takes the registered server as its domain.
	 */
	public LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
		LinphoneAddress address = new LinphoneAddress(url, proxy == null ? null : proxy.host);
		if (address.getUserName().length() == 0 || address.domain == null)
			throw new LinphoneCoreException("Bad address " + url);
		return address;
	}

	LinphoneCall add(LinphoneAddress remote) {
		LinphoneCall call = new LinphoneCall(this, remote);
		calls.add(call);
		return call;
	}

	public LinphoneCall invite(LinphoneAddress to) throws LinphoneCoreException {
		if (!networkReachable)
			throw new LinphoneCoreException("Network unreachable");
		LinphoneCall call = add(to);
		current = call;
		call.setState(LinphoneCall.State.OutgoingInit, "Starting outgoing call");
		call.setState(LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
		return call;
	}

	/**
	 * The call becomes the current one with running streams; a running current call is paused.
	 */
	void connect(LinphoneCall call) {
		if (current != null && current != call)
			pauseCall(current);
		current = call;
		call.setState(LinphoneCall.State.StreamsRunning, "Streams running");
	}

	void end(LinphoneCall call, LinphoneCall.State state, String message) {
		if (!calls.contains(call))
			return;
		if (current == call)
			current = null;
		call.setState(state, message);
		calls.remove(call);
		call.setState(LinphoneCall.State.CallReleased, "Call released");
	}

	public LinphoneCallParams createDefaultCallParameters() {
		return new LinphoneCallParams();
	}

	/**
	 * The streams run once the media is set up, MEDIA_SETUP_MS after the answer.
	 */
	public void acceptCallWithParams(final LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
		if (call == null || call.getState() != LinphoneCall.State.IncomingReceived)
			throw new LinphoneCoreException("No incoming call to accept");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (calls.contains(call))
					connect(call);
			}
		}, MEDIA_SETUP_MS);
	}

	public void pauseCall(LinphoneCall call) {
		if (calls.contains(call)) {
			if (current == call)
				current = null;
			call.setState(LinphoneCall.State.Paused, "Call paused");
		}
	}

	public void resumeCall(LinphoneCall call) {
		if (calls.contains(call))
			connect(call);
	}

	/**
	 * A null call or one already ended is left alone.
	 */
	public void terminateCall(LinphoneCall call) {
		end(call, LinphoneCall.State.CallEnd, "Call terminated");
	}

	public void terminateAllCalls() {
		for (LinphoneCall call : getCalls())
			terminateCall(call);
	}

	public LinphoneCall[] getCalls() {
		return calls.toArray(new LinphoneCall[calls.size()]);
	}

	public int getCallsNb() {
		return calls.size();
	}

	public LinphoneCall getCurrentCall() {
		return current;
	}

	public boolean isIncall() {
		return current != null;
	}

	public boolean isInComingInvitePending() {
		for (LinphoneCall call : calls)
			if (call.getState() == LinphoneCall.State.IncomingReceived)
				return true;
		return false;
	}

	/**
	 * The far end of the current call gets the digit (RemoteParty.dtmf).
	 */
	public void sendDtmf(char digit) {
		if (current != null)
			current.dtmf.append(digit);
	}

	/**
	 * Plays the key's tone here for duration ms, or with -1 until stopDtmf.
	 */
	public void playDtmf(char digit, int duration) {
		int tone = "0123456789*#".indexOf(digit);
		if (tone < 0)
			return;
		if (dtmfTone == null)
			dtmfTone = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
		dtmfTone.startTone(tone, duration);
	}

	public void stopDtmf() {
		if (dtmfTone != null)
			dtmfTone.stopTone();
	}

	public void enableSpeaker(boolean on) {
		speaker = on;
	}

	public boolean isSpeakerEnabled() {
		return speaker;
	}

	public void muteMic(boolean muted) {
		micMuted = muted;
	}

	public boolean isMicMuted() {
		return micMuted;
	}

	public void enableEchoCancellation(boolean on) {
		echoCancellation = on;
	}

	/**
	 * With keep-alive on, a registration whose connection drops is also reported as "PINGFAILED".
	 */
	public void enableKeepAlive(boolean on) {
		keepAlive = on;
	}

	public boolean isNetworkReachable() {
		return networkReachable;
	}

	/**
	 * Losing the network ends the registration; getting it back registers the account again.
	 */
	public void setNetworkReachable(boolean reachable) {
		if (reachable == networkReachable)
			return;
		networkReachable = reachable;
		if (proxy != null) {
			if (reachable)
				register(proxy.host, proxy.port, proxy.user, proxy.password);
			else if (transport != null)
				received(transport, null);
		}
	}

	public void destroy() {
		terminateAllCalls();
		stopTransport();
		if (dtmfTone != null)
			dtmfTone.release();
		live = null;
	}
}
