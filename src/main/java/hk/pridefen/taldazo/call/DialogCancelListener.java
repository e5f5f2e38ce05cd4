/*
 * Closes the owning outcall dialog by calling its dismiss method whenever a cancel event reaches
 * this listener.
 */
package hk.pridefen.taldazo.call;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final OutcallAdvDialog owner;
	
	DialogCancelListener(OutcallAdvDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.dismiss();
	}

}
