/*
 * Sets the contacts badge to the given count, showing it for counts above zero and hiding it for
 * zero or less. Nothing happens unless LinphoneManager exists and the badge has been set.
 */
package hk.pridefen.taldazo;

import org.linphone.LinphoneManager;

class UnreadCountUpdater implements Runnable {
    UnreadCountUpdater(MainActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    final MainActivity activity;
    final int count;

    @Override
    public void run() {
        if (LinphoneManager.isInstanciated() && activity.contactsBadge != null) {
            activity.contactsBadge.setText(String.valueOf(count));
            if (count > 0) {
                activity.contactsBadge.show();
            } else {
                activity.contactsBadge.hide();
            }
        }
    }
}
