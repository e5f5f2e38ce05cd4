/*
 * Negative button of the dialer's confirmation dialog: it closes the dialog and the dial menu
 * popup, and places no call.
 */
package hk.pridefen.taldazo.call;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final DialerClickListener parent;
	CancelDialogListener(DialerClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		parent.dialer.popupWindow.dismiss();
	}
}
