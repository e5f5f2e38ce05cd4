/*
 * Handles the about screen's back control. A press while the overlay is showing hides the overlay
 * and restores the main view. A press with no overlay showing closes the activity.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.pridefen.taldazo.R;

class AboutTaldazoClickListener implements View.OnClickListener {
	final AboutTaldazoActivity activity;

	AboutTaldazoClickListener(AboutTaldazoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_button_group) {
			// Close the overlay first, leave the screen otherwise
			if (activity.overlayView.isShown()) {
				activity.mainView.setVisibility(View.VISIBLE);
				activity.overlayView.setVisibility(View.GONE);
			} else {
				activity.finish();
			}
		}
	}
}
