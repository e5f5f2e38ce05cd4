package hk.pridefen.taldazo.data;

/**
 * One-shot thread that writes a single CallRecord through the owner's saveEntry. The boolean
 * result is discarded.
 */
class CallLogInsertThread extends Thread {

	private final CallLogManager owner;

	private final int type;

	private final CallRecord record;

	private final long syscallLogId;

	CallLogInsertThread(CallLogManager owner, final CallRecord entry,
			int callOutType, long syscallLogId) {
		this.owner = owner;
		this.record = entry;
		this.type = callOutType;
		this.syscallLogId = syscallLogId;
	}

	@Override
	public void run() {
		super.run();
		owner.saveEntry(record, type, syscallLogId);
	}

}
