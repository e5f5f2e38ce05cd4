/*
 * On a pull-down, starts the tab's load with its progress bar and at once ends the list's own
 * refresh state; the end of a pull-down is ignored.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.view.LoadStateCallback;

class GroupcallTabListener implements LoadStateCallback {
    final GroupcallTabActivity activity;

    GroupcallTabListener(GroupcallTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownStart() {
        activity.startLoading(activity.progressBar);
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onPullDownEnd() {
        // Ignored.
    }
}
