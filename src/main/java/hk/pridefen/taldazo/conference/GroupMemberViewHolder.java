/*
 * Caches a member row's views so getView can rebind a recycled row without looking them up again.
 */
package hk.pridefen.taldazo.conference;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class GroupMemberViewHolder {

    final GroupMemberAdapter adapter;
    ImageView avatar;
    ImageView badge;
    EditText nameField;
    RelativeLayout rowLayout;

    GroupMemberViewHolder(final GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
