package hk.pridefen.taldazo.ui;

import android.view.View;
import android.view.View.OnClickListener;

import hk.pridefen.taldazo.R;

/**
 * Dispatches toolbar and error-page clicks by view id.
 */
class WebToolbarClickListener implements OnClickListener {

	final DynamicWebAappActivity activity;
	
	WebToolbarClickListener(DynamicWebAappActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.navi_btn_close) {
			activity.finish();
		} else if (id == R.id.btn_backward) {
			// With no history, a tap does nothing.
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}

		} else if (id == R.id.btn_forward) {
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}

		} else if (id == R.id.btn_refresh) {
			activity.webView.reload();

		} else if (id == R.id.navi_btn_menu) {
			activity.showMenu(v);

		} else if (id == R.id.btn_retry_reload) {
			// show the progress and error layouts again
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			// The float button stays hidden until WebTouchListener shows it again on the next
			// touch.
			activity.floatButton.setVisibility(View.GONE);
		}

	}

}
