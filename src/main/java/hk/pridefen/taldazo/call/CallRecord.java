package hk.pridefen.taldazo.call;

/**
 * One finished call, carried from MainActivity to the OutcallAdvDialog in message 3.
 */
public class CallRecord {
	private final int kind;
	private final String user;
	private final String phone;
	private final int durationMs;
	private final long callTime;
	private final long startTime;
	private final CallType callType;

	public CallRecord(int kind, String user, String phone, int durationMs, long callTime,
			long startTime, CallType callType) {
		this.kind = kind;
		this.user = user;
		this.phone = phone;
		this.durationMs = durationMs;
		this.callTime = callTime;
		this.startTime = startTime;
		this.callType = callType;
	}

	/** 2 for an incoming call, 1 for an outgoing one. */
	public int getDialNumber() {
		return kind;
	}

	public String getContactName() {
		return user;
	}

	public String getContactNumber() {
		return phone;
	}

	public int getLocation() {
		return durationMs;
	}

	/** When the call was placed or accepted. */
	public long getCallMode() {
		return callTime;
	}

	/** When the talk began. */
	public long getRoute() {
		return startTime;
	}

	public CallType getCallType() {
		return callType;
	}
}
