/*
 * Any touch on the watched view hides the progress and error layouts and shows the float button,
 * which the toolbar listener uses to bring them back.
 */
package hk.pridefen.taldazo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class WebTouchListener implements OnTouchListener {

	final DynamicWebAappActivity activity;
	
	WebTouchListener(DynamicWebAappActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hide the progress and error layouts, show the float button
		activity.progressLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.floatButton.setVisibility(View.VISIBLE);
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}

}
