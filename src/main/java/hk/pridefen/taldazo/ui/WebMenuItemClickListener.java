/*
 * Handles the web screen's popup menu. Item 0 opens the current URL in an external viewer, item 1
 * copies it to the clipboard, and then the popup is dismissed and cleared.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class WebMenuItemClickListener implements AdapterView.OnItemClickListener {

    final WebActivity activity;

    WebMenuItemClickListener(final WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (position == 0) {
            // An empty url is first replaced by a default fetched from resources, so opening
            // always has something to parse.
            if (TextUtils.isEmpty(this.activity.url)) {
                this.activity.url = this.activity.getString(R.id.default_web_url);
            }
            Uri uri = Uri.parse(this.activity.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(intent);
        } else if (position == 1) {
            if (TextUtils.isEmpty(this.activity.url)) {
                // This early return also skips the dismiss below, so the popup stays open when
                // there is no URL to copy.
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // android.text.ClipboardManager is the older text-only clipboard API; setText stores
            // the URL as plain text.
            clipboard.setText(this.activity.url);
            Toast.makeText(this.activity, R.string.link_copied, Toast.LENGTH_SHORT).show();
        }
        // Positions other than 0 and 1 reach here directly, so they only close the menu.
        this.activity.menuPopup.dismiss();
        this.activity.menuPopup = null;
    }

}
