/*
 * Reflects page load progress on the web screen. Below 100 it shows a percentage message. At 100
 * it hides the progress, shows the back and forward controls only when history allows, and records
 * the loaded URL.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.pridefen.taldazo.R;

class DynamicWebChromeClient extends WebChromeClient {

	final DynamicWebAappActivity activity;
	
	DynamicWebChromeClient(DynamicWebAappActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		if (newProgress < 100) {
			String message = activity.getResources().getString(R.string.progress_percentage, newProgress);
			activity.showProgress(message);
		} else {
			activity.hideProgress();
			// INVISIBLE rather than GONE keeps each button's space in the toolbar layout.
			if (activity.webView.canGoBack()) {
				activity.backButton.setVisibility(View.VISIBLE);
			} else {
				activity.backButton.setVisibility(View.INVISIBLE);
			}
			if (activity.webView.canGoForward()) {
				activity.closeButton.setVisibility(View.VISIBLE);
			} else {
				activity.closeButton.setVisibility(View.INVISIBLE);
			}
			activity.url = activity.webView.getUrl();
		}
	}
	
}
