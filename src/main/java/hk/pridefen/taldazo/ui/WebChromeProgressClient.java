/*
 * Reflects WebView loading progress in WebActivity. While loading it shows a percentage message.
 * At 100 it hides that message, sets the back and forward buttons from the history, and stores the
 * current URL.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.pridefen.taldazo.R;

class WebChromeProgressClient extends WebChromeClient {

    final WebActivity activity;

    WebChromeProgressClient(final WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any value below 100 formats loading_progress with the number, for example 42; exactly
        // 100 takes the finished branch.
        if (newProgress < 100) {
            this.activity.showProgress(activity.getResources().getString(R.string.loading_progress, newProgress));
        } else {
            this.activity.dismissProgress();
            if (this.activity.webView.canGoBack()) {
                // INVISIBLE rather than GONE keeps the button's layout space, so the toolbar does
                // not shift as history changes.
                this.activity.backButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.backButton.setVisibility(View.INVISIBLE);
            }
            if (this.activity.webView.canGoForward()) {
                this.activity.forwardButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.forwardButton.setVisibility(View.INVISIBLE);
            }
            // The stored url is what WebMenuItemClickListener later opens or copies.
            this.activity.url = this.activity.webView.getUrl();
        }
    }

}
