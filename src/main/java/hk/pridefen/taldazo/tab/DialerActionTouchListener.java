/*
 * Touch listener that hides the dialer's search layout as soon as a move event arrives. It returns
 * false, so the view still handles the touch itself.
 */
package hk.pridefen.taldazo.tab;

import android.view.MotionEvent;
import android.view.View;

class DialerActionTouchListener implements View.OnTouchListener {

    final DialerTabActivity activity;

    DialerActionTouchListener(DialerTabActivity activity) {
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
