/*
 * Hides the activity's menu layout whenever the attached view is touched, and returns false so the
 * touch still goes on to the view's normal handling.
 */
package hk.pridefen.taldazo.conference;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {
    final GroupMemberActivity activity;

    TouchHideListener(GroupMemberActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.menuLayout.setVisibility(View.GONE);
        return false;
    }
}
