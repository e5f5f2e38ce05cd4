/*
 * Process-wide static store for the current call's type and a boolean flag, shared by the call
 * code. Every accessor is synchronized on the class on top of the atomic references. The type
 * starts null and the flag false, and isFlag reads a null value as false.
 */
package hk.pridefen.taldazo.call;

import java.util.concurrent.atomic.AtomicReference;

public final class CallStateHolder {
	private static final AtomicReference<Boolean> flag = new AtomicReference<Boolean>(false);
	private static final AtomicReference<CallType> currentCallType = new AtomicReference<CallType>(null);

	public static synchronized CallType getCurrentCallType() {
		return currentCallType.get();
	}

	public static synchronized void setCurrentCallType(CallType currentCallType) {
		CallStateHolder.currentCallType.set(currentCallType);
	}

	public static synchronized void setFlag(boolean flag) {
		CallStateHolder.flag.set(flag);
	}

	public static synchronized boolean isFlag() {
		Boolean theFlag = CallStateHolder.flag.get();
		return theFlag == null ? false : theFlag.booleanValue();
	}
}
