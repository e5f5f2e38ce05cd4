/*
 * Runnable that shows the share-failed message, using the activity held by the given
 * ShareListener; its field named activity holds that listener.
 */
package hk.pridefen.taldazo.conference;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

class ShowFailRunnable implements Runnable {
    final ShareListener activity;

    ShowFailRunnable(final ShareListener listener) {
        this.activity=listener;
    }

    @Override
    public void run() {
        MessageHelper.showMessage(this.activity.activity, R.string.share_fail);
    }
}
