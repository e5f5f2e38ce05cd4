/*
 * Keeps the dialer screen in step with the input text. The title is hidden while any text is
 * present, and after each edit the text goes to handleDialedText. The screen then switches between
 * its empty state and its search state. Empty text shows the empty scroll and, unless dismissed,
 * the intro image. Non-empty text shows the search layout, with the add-contact layout as the
 * list's empty view.
 */
package hk.pridefen.taldazo.tab;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import hk.pridefen.taldazo.MainActivity;

class DialerTextWatcher implements TextWatcher {

    final DialerTabActivity activity;

    DialerTextWatcher(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > 0) {
            activity.titleView.setVisibility(View.GONE);
        } else {
            activity.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        activity.handleDialedText(keyword);
        // When the main activity is not instantiated, only handleDialedText runs and none of the
        // tab or layout changes happen.
        if (MainActivity.isInstantiated()) {
            if (TextUtils.isEmpty(keyword)) {
                if (MainActivity.isInstantiated()) {
                    MainActivity.getInstance().updateTabs(true, false);
                }
                activity.searchLayout.setVisibility(View.GONE);
                activity.addContactLayout.setVisibility(View.GONE);
                activity.emptyScroll.setVisibility(View.VISIBLE);
                activity.listView.setEmptyView(activity.emptyScroll);
                // The intro image is loaded only while the intro has not been dismissed.
                if (activity.introDismissed) {
                    activity.introScroll.setVisibility(View.GONE);
                } else {
                    activity.introScroll.setVisibility(View.VISIBLE);
                    activity.imageLoader.displayImage(activity.introImageUrl, activity.introImage,
                            activity.displayOptions);
                }
            } else {
                if (MainActivity.isInstantiated()) {
                    MainActivity.getInstance().updateTabs(false, true);
                }
                activity.searchLayout.setVisibility(View.VISIBLE);
                activity.addContactLayout.setVisibility(View.VISIBLE);
                activity.emptyScroll.setVisibility(View.GONE);
                // Swapping the empty view means a search with no hits shows the add-contact layout
                // instead of the empty scroll.
                activity.listView.setEmptyView(activity.addContactLayout);
                activity.introScroll.setVisibility(View.GONE);
            }
        }
    }
}
