/*
 * Closes the disclaimer screen when the back button is clicked; clicks on any other view are
 * ignored.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;
import android.view.View.OnClickListener;

import hk.pridefen.taldazo.R;

class DisclaimerCloseListener implements OnClickListener {
	final DisclaimerActivity activity;

	DisclaimerCloseListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			activity.finish();
		}

	}

}
