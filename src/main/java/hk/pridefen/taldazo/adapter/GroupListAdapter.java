/*
 * Backs an expandable list of groups, where each child row is a member with a checkbox. Group rows
 * show the name, or a default label, and the member count. Child rows show the member's name and
 * number and reflect the member's checked flag. One shared GroupCheckListener writes user changes
 * back into each GroupMember, so the caller can read the selections from the list that getGroups
 * returns. Rows are inflated only when no recycled view is passed in.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.GroupInfoWithMembers;
import hk.pridefen.taldazo.model.GroupMember;

import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {
	
    private final Context context;
    /**
     * Held by reference and read on every call, so changes the caller makes to it show when the
     * list next redraws.
     */
    private final List<GroupInfoWithMembers> groups;
    
    private final CompoundButton.OnCheckedChangeListener checkListener = new GroupCheckListener(this);
    
    public GroupListAdapter(Context context, List<GroupInfoWithMembers> groups) {
        this.context = context;
        this.groups = groups;
    }

    public List<GroupInfoWithMembers> getGroups() {
    	return this.groups;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its group, so the same id appears in different groups.
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		convertView = View.inflate(context, R.layout.group_member_list_item, null);
    	}
    	
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.chk_group_member);
    	TextView nameText = (TextView) convertView.findViewById(R.id.tv_member_name);
    	TextView numberText = (TextView) convertView.findViewById(R.id.member_number);
    	
    	GroupMember member = groups.get(groupPosition).getMembers().get(childPosition);
    	nameText.setText(member.getMemberName());
    	numberText.setText(member.getMemberNumber());
    	// The listener is detached before the tag and state change, so setting the checked state
    	// for display does not fire it. It is attached again afterwards, so only user taps write
    	// to the member.
    	checkbox.setOnCheckedChangeListener(null);
    	checkbox.setTag(member);
    	checkbox.setChecked(member.isChecked());
    	checkbox.setOnCheckedChangeListener(checkListener);
    	
    	return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getMembers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group's id comes from its model object rather than from its position.
        return groups.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = View.inflate(context, R.layout.group_nick_list_item, null);
        }
        
        GroupInfoWithMembers group = groups.get(groupPosition);
        String name = group.getName();
        TextView nameText = (TextView) convertView.findViewById(R.id.group_nick_name);
        if (TextUtils.isEmpty(name)) {
            nameText.setText(R.string.default_group_name);
        }
        else {
            nameText.setText(name);
        }
        
        TextView countText = (TextView) convertView.findViewById(R.id.group_nick_member_count);
        // Shows the group's own member count as plain digits, so 3 is shown as "3".
        countText.setText("" + group.getMemberCount());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
    	return true;
    }
    
}
