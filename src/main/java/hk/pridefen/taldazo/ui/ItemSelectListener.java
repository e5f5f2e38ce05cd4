/*
 * Puts the dialog entry the user picked, looked up by its index in menuItems, into the betView
 * text.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {

	final SlotMachineActivity activity;

    ItemSelectListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.betView.setText(activity.menuItems[which]);
	}
}
