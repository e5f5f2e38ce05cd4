/*
 * GroupInfo extended with a member list that starts empty and is handed out directly, so callers
 * fill it through getMembers.
 */
package hk.pridefen.taldazo.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoWithMembers extends GroupInfo {

	private final List<GroupMember> members = new ArrayList<GroupMember>();
	
	public GroupInfoWithMembers(GroupInfo groupInfo) {
		super(groupInfo);
	}

	public GroupInfoWithMembers() {
		super();
	}

	public List<GroupMember> getMembers() {
		return members;
	}
}
