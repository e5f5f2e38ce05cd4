/*
 * Runnable that marks the callback screen as in progress. It sets the status text and tags the
 * status view with true. It then refreshes the shown call info and calls hangUpCall.
 */
package hk.pridefen.taldazo.call;

import org.linphone.core.LinphoneCall;

import hk.pridefen.taldazo.R;

class CallbackStateUpdater implements Runnable {
	final InCallbackActivity activity;
    final LinphoneCall call;

    CallbackStateUpdater(InCallbackActivity activity, LinphoneCall call){
        this.activity = activity;
        this.call = call;
    }
    @Override
    public void run() {
        activity.statusView.setText(R.string.callback_ing);
        activity.statusView.setTag(true);
        activity.updateCallInfo(call);
        activity.hangUpCall();
    }
}
