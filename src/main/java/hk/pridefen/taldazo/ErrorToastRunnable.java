/*
 * Shows a long toast built from chat_invoice_to_customer. The packet id fills the first argument
 * and the remote code the second, each converted to an int by SipUtils.parseIntOrZero.
 */
package hk.pridefen.taldazo;

import android.widget.Toast;

import hk.taldazo.sipstack.chat.SipUtils;

class ErrorToastRunnable implements Runnable{
	ErrorToastRunnable(TaldaZoService service, String remoteCode, String packetId) {
		this.service = service;
		this.remoteCode = remoteCode;
		this.packetId = packetId;
	}

	final TaldaZoService service;
	final String remoteCode;
	final String packetId;

	@Override
	public void run() {
		int remoteId = SipUtils.parseIntOrZero(remoteCode);
		int token = SipUtils.parseIntOrZero(packetId);
		// Creating a Toast needs a thread with a Looper, such as the main thread.
		Toast.makeText(
				service,
				service.getString(
						R.string.chat_invoice_to_customer,
						Integer.valueOf(token),
						Integer.valueOf(remoteId)),
				Toast.LENGTH_LONG).show();
	}
}
