/*
 * Runnable that tells the callback activity to show the active call.
 */
package hk.pridefen.taldazo.call;

class CallbackCloser implements Runnable {
	final InCallbackActivity activity;

	CallbackCloser(InCallbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showActiveCall();
	}
}
