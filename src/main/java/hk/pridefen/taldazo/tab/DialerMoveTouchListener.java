/*
 * Touch listener that hides the dialer's search layout whenever a move event arrives. It returns
 * false, so the touched view still processes the event normally.
 */
package hk.pridefen.taldazo.tab;

import android.view.MotionEvent;
import android.view.View;

class DialerMoveTouchListener implements View.OnTouchListener {

    final DialerTabActivity activity;

    DialerMoveTouchListener(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                activity.hideSearchLayout();
                break;
        }
        return false;
    }
}
