/*
 * Resets the IM tab's header to its IM title string; being a Runnable, it can be posted to run on
 * the UI thread.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.R;

class IMTabTitleSetter implements Runnable {
    final IMTabActivity activity;

    IMTabTitleSetter(IMTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.headerText.setText(activity.getString(R.string.tab_title_im));
    }
}
