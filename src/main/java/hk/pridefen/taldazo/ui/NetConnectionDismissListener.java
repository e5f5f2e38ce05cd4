/*
 * Closes the connection detail screen when the dialog button is pressed and, if a MainActivity
 * instance exists, asks it to schedule a refresh.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import hk.pridefen.taldazo.MainActivity;

class NetConnectionDismissListener implements OnClickListener {

	final NetConnectionDetailActivity activity;
	
	NetConnectionDismissListener(NetConnectionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		// Without an instance only finish runs, and nothing is refreshed.
		if (MainActivity.isInstantiated()) {
			MainActivity mainActivity = MainActivity.getInstance();
			mainActivity.scheduleRefresh();
		}
	}

}
