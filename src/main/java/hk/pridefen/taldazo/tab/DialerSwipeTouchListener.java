/*
 * Touch listener that hides the search layout once the finger has moved more than 30 pixels
 * sideways from where it went down.
 */
package hk.pridefen.taldazo.tab;

import android.view.MotionEvent;
import android.view.View;

class DialerSwipeTouchListener implements View.OnTouchListener {

    final DialerTabActivity activity;

    /**
     * Down point and latest move point in view coordinates. They persist between events, so every
     * move is compared to the last down.
     */
    float downX;
    float downY;
    float moveX;
    float moveY;

    DialerSwipeTouchListener(DialerTabActivity activity) {
        this.activity = activity;
        downX = 0;
        downY = 0;
        moveX = 0;
        moveY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();  //get x while finger on touch
            downY = event.getY();  //get y while finger on touch
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();    //get x
            moveY = event.getY();    //get y

            // Only horizontal distance counts. Moving from x=100 to x=135 (35) hides the layout,
            // while a 25 pixel shift or a purely vertical move does not.
            if (Math.abs(downX - moveX) > 30) {
                activity.hideSearchLayout();
            }
        }
        return false;
    }
}
