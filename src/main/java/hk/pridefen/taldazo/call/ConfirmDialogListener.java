/*
 * Positive button of the dialer's confirmation dialog. It dials through the system dialer, then
 * stores false under the showdialog key, so DialerClickListener skips the dialog on later taps.
 */
package hk.pridefen.taldazo.call;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import hk.pridefen.taldazo.R;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final DialerClickListener parent;
	ConfirmDialogListener(DialerClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface anInterface, int which) {
		parent.dialer.dialNumber(parent.dialer.popupWindow);
		SharedPreferences.Editor editor = parent.dialer.preferences.edit();
		editor.putBoolean(parent.dialer.context.getString(R.string.showdialog), false);
		editor.commit();
	}
}
