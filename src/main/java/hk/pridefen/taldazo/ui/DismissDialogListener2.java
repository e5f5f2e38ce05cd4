/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final CouponSlotMachineActivity activity;

	DismissDialogListener2(CouponSlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
