/*
 * Copies a member checkbox's new state into the GroupMember stored as its tag, so the selection is
 * kept in the model rather than in the recycled view. Changes on views whose tag is null or not a
 * GroupMember are ignored.
 */
package hk.pridefen.taldazo.adapter;

import android.widget.CompoundButton;

import hk.pridefen.taldazo.model.GroupMember;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupListAdapter adapter;
    
    GroupCheckListener(GroupListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
    	if (checkbox.getTag() != null && checkbox.getTag() instanceof GroupMember) {
    		GroupMember member = (GroupMember) checkbox.getTag();
    		member.setChecked(isChecked);
    	}
    }
}
