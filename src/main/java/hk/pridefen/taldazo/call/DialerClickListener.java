/*
 * One click handler for every button in the CallDialer popup, chosen by view id. Call buttons mark
 * that a first dial happened, then need network and a registered SIP account before calling
 * checkAndPlaceCall with the matching type. "More" sends the number to the system dialer, after a
 * confirmation dialog unless that was turned off. Cancel only closes the popup.
 */
package hk.pridefen.taldazo.call;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import org.linphone.LinphoneManager;

class DialerClickListener implements View.OnClickListener {
	final CallDialer dialer;
	
	DialerClickListener(CallDialer dialer){
		this.dialer = dialer;
	}
	
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		boolean hideLocator = true;
		if (vid == R.id.layout_callout || vid == R.id.layout_sip_call
				|| vid == R.id.layout_callback) {
			dialer.preferences.edit().putBoolean(dialer.context.getString(R.string.pref_has_first_dial_already), hideLocator).commit();
			
			// 1. 判断是有网络
			if (!MessageHelper.isNetworkAvailable(dialer.context)) {
				MessageHelper.showMessage(dialer.context, R.string.commons_nonetwork);
				return;
			}
			// 2. 判断是否登录成功
			boolean success = false;
			// An exception from the core counts as not registered, so the user gets the same
			// not-logged-in toast.
			try {
				success = LinphoneManager.getLc().isRegistered();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!success) {
				Toast.makeText(dialer.context, R.string.dial_notlogin, Toast.LENGTH_SHORT).show();
				return;
			}
			if (vid == R.id.layout_callout) {
				dialer.checkAndPlaceCall(CallType.TELCALL);
			} else if (vid == R.id.layout_sip_call) {
				dialer.checkAndPlaceCall(CallType.SIPCALL);
			} else if (vid == R.id.layout_callback) {
				dialer.checkAndPlaceCall(CallType.CALLBACK);
			}
			// Reached only after a call attempt; the early returns above leave the popup open so
			// the user can retry.
			dialer.popupWindow.dismiss();
		} else if (vid == R.id.imageview_cancel) {
			dialer.popupWindow.dismiss();
		} else if (vid == R.id.layout_more) {
			dialer.preferences.edit().putBoolean(dialer.context.getString(R.string.pref_has_first_dial_already), hideLocator).commit();
			// The key defaults to true, so the dialog appears until its positive button stores
			// false.
			if (dialer.preferences.getBoolean(dialer.context.getString(R.string.showdialog), true)) {
				AlertDialog.Builder dateNotify = new AlertDialog.Builder(dialer.context);
				dateNotify.setTitle(R.string.dialog_title_tips);
				dateNotify.setMessage(R.string.dialog_message_tips);
				dateNotify.setPositiveButton(R.string.search_ok, new ConfirmDialogListener(this));
				dateNotify.setNegativeButton(R.string.search_cancle,	new CancelDialogListener(this));
				AlertDialog alert = dateNotify.create();
				alert.show();
			} else {
				dialer.preferences.edit().putBoolean(dialer.context.getString(R.string.pref_has_first_dial_already), hideLocator).commit();
				dialer.dialNumber(dialer.popupWindow);
			}

			// Notified right away, before the user has answered any confirmation dialog.
			if (dialer.callListener != null) {
				dialer.callListener.onCallEnded();
			}
		}
	}
}
