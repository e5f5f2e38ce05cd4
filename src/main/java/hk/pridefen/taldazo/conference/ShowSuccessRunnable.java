/*
 * Runnable that shows the share-succeeded message on the activity held by the given ShareListener,
 * and is posted to the UI thread by that listener.
 */
package hk.pridefen.taldazo.conference;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

class ShowSuccessRunnable implements Runnable {
    final ShareListener listener;

    ShowSuccessRunnable(ShareListener listener) {
        this.listener=listener;
    }

    @Override
    public void run() {
        MessageHelper.showMessage(this.listener.activity, R.string.share_success);
    }
}
