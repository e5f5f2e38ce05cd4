/*
 * Offers the share menu from a dialog button, but only when the last spin left a non-empty
 * winLabel; that text becomes shareMessage, and share results go to BetShareListener.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import hk.pridefen.taldazo.network.ShareUtil;

class BetDialogClickListener implements DialogInterface.OnClickListener {

	final SlotMachineActivity activity;

	BetDialogClickListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!"".equals(activity.winLabel)) {
			activity.shareMessage = activity.winLabel;
			ShareUtil.showShareMenu(activity, activity.shareMessage, new BetShareListener(activity), "", false);
		}
	}
}
