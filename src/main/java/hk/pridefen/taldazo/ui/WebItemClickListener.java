/*
 * Handles the web screen's popup menu: item 0 opens the current URL in an outside browser and item
 * 1 copies it to the clipboard with a toast. Either click then dismisses and drops the popup.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class WebItemClickListener implements OnItemClickListener {

	final DynamicWebAappActivity activity;
	
	WebItemClickListener(DynamicWebAappActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			if (TextUtils.isEmpty(activity.url)) {
				activity.url = activity.getString(R.id.default_web_url);
			}
			Uri uri = Uri.parse(activity.url);
			Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(browseIntent);
		} else if (position == 1) {
			if (TextUtils.isEmpty(activity.url)) {
				// With no URL the copy item returns before the popup is dismissed, so the menu
				// stays open.
				return;
			}
			// android.text.ClipboardManager is the text-only clipboard API.
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(activity.url);
			Toast.makeText(activity, R.string.toast_url_copy, Toast.LENGTH_SHORT).show();
		}
		activity.menuPopup.dismiss();
		activity.menuPopup = null;

	}

}
