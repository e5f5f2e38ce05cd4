/*
 * Routes the web toolbar's clicks by view id. The back panel closes the screen, the back and close
 * buttons step through history, refresh reloads, the menu button opens the popup, and the float
 * button restores the progress and error layouts.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;
import android.view.View.OnClickListener;

import hk.pridefen.taldazo.R;

class WebToolbarClickListener implements OnClickListener {

	final DynamicWebAappActivity activity;
	
	WebToolbarClickListener(DynamicWebAappActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_panel) {
			activity.finish();
		} else if (id == R.id.back_button) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}

		} else if (id == R.id.close_button) {
			// The close button moves forward in history, matching the visibility rule the chrome
			// client applies to it.
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}

		} else if (id == R.id.refresh_button) {
			activity.webView.reload();

		} else if (id == R.id.menu_button) {
			activity.showMenu(v);

		} else if (id == R.id.web_float_button) {
			// show the progress and error layouts again
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.floatButton.setVisibility(View.GONE);
		}

	}

}
