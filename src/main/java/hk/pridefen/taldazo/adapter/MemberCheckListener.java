/*
 * Shows or hides the selection indicator image stored as the checkbox's tag, following the
 * checkbox state. Unchecked uses INVISIBLE, so the indicator keeps its space in the layout.
 */
package hk.pridefen.taldazo.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MemberListAdapter adapter;
    
    MemberCheckListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // The tag must be the row's indicator ImageView. MemberListAdapter sets it before
        // attaching this listener.
        ImageView indicator = (ImageView) checkBox.getTag();
        if (isChecked) {
            indicator.setVisibility(View.VISIBLE);
        }
        else
            indicator.setVisibility(View.INVISIBLE);
    }
}
