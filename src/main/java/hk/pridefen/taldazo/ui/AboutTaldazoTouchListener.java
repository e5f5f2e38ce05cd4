/*
 * Swaps the about screen's main view for its overlay when the view with the disclaim id is about
 * to be selected; the final selection callback does nothing.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.view.SetupSelectedListener;

class AboutTaldazoTouchListener implements SetupSelectedListener {

	final AboutTaldazoActivity activity;
	
	AboutTaldazoTouchListener(AboutTaldazoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(View selectedView) {
	}

	@Override
	public void onPreSelect(View previewSelectedView) {
		if (previewSelectedView.getId() == R.id.disclaim) {
			activity.mainView.setVisibility(View.GONE);
			activity.overlayView.setVisibility(View.VISIBLE);
		}		
	}



}
