/*
 * Records a name field's row position in the adapter when a touch on it ends.
 */
package hk.pridefen.taldazo.conference;

import android.view.MotionEvent;
import android.view.View;

class GroupMemberTouchListener implements View.OnTouchListener {

    final GroupMemberAdapter adapter;
    GroupMemberTouchListener(final GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adapter.selectedPosition = (Integer) view.getTag();
        }
        // Returns false so the EditText still handles the touch and can take focus.
        return false;
    }
}
