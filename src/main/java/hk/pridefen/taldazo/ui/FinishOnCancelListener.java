/*
 * Finishes the slot machine activity whenever the dialog it is attached to is cancelled.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final SlotMachineActivity activity;

    FinishOnCancelListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
