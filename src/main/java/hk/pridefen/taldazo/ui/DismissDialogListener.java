/*
 * Dialog button listener that closes the dialog whose button was pressed, whichever button it was.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final CouponFavoriteActivity activity;

	DismissDialogListener(CouponFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
