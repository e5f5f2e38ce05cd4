package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.pridefen.taldazo.R;

/**
 * Toolbar handler for the web screen. left_button_group closes the screen. Back and forward do
 * nothing when there is no history in that direction.
 */
class WebToolbarClickListener2 implements View.OnClickListener {

    final WebActivity activity;

    WebToolbarClickListener2(final WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button_group) {
            this.activity.finish();
        } else if (id == R.id.back_button) {
            if (this.activity.webView.canGoBack()) {
                this.activity.webView.goBack();
            }
        } else if (id == R.id.forward_button) {
            if (this.activity.webView.canGoForward()) {
                this.activity.webView.goForward();
            }
        } else if (id == R.id.refresh_button) {
            this.activity.webView.reload();
        } else if (id == R.id.menu_button) {
            this.activity.showMenu(v);
        }
    }

}
