/*
 * Copies each edit of a row's name field back into the matching member of the activity's list.
 */
package hk.pridefen.taldazo.conference;

import android.text.Editable;
import android.text.TextWatcher;

class GroupMemberTextWatcher implements TextWatcher {

    final GroupMemberAdapter adapter;
    private GroupMemberViewHolder holder;

    public GroupMemberTextWatcher(final GroupMemberAdapter adapter, final GroupMemberViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // The position is read from the field's tag at edit time because the row, and with it
            // this watcher, may since have been rebound to another position.
            int position = (Integer) holder.nameField.getTag();
            adapter.activity.members.get(position).setMemberName(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
