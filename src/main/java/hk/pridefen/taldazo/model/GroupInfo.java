/*
 * Serializable description of one group: a local integer id, the group id string, name, member
 * count, update time, type and founder, plus three int switches for adding members, message
 * notification and active sharing. The copy constructor carries over only id, groupId, name,
 * memberCount, updateTime and groupType. In a copy, the founder and the three switches fall back
 * to their field defaults.
 */
package hk.pridefen.taldazo.model;

import java.io.Serializable;

public class GroupInfo implements Serializable{
	
	private int id;
	private String groupId;
	private String name;
	private int memberCount;
	private String updateTime;
	private String groupType;
	private String groupFounder;
	/**
	 * The switches are ints that default to 1, 1 and 0 for adding members, notification and
	 * sharing; any other value is stored as given.
	 */
	private int allowAddMember = 1;
	private int messageNotify = 1;
	private int activeShare = 0;
	
	

	public GroupInfo() 
	{
		super();
	}
	
	/**
	 * GroupInfoWithMembers uses this constructor to build from an existing group. A null info
	 * throws NullPointerException on the first field read.
	 */
	public GroupInfo(GroupInfo info) {
		this.id = info.id;
		this.groupId = info.groupId;
		this.name = info.name;
		this.memberCount = info.memberCount;
		this.updateTime = info.updateTime;
		this.groupType = info.groupType;
	}
	
	

	public void setId(int id) {
		this.id = id;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getId() {
		return this.id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setAllowAddMember(int allowAddMember) {
		this.allowAddMember = allowAddMember;
	}


	public String getName() 
	{
		return  name;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setMessageNotify(int messageNotify) {
		this.messageNotify = messageNotify;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setGroupFounder(String groupFounder) {
		this.groupFounder = groupFounder;
	}

	public void setActiveShare(int activeShare) {
		this.activeShare = activeShare;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}

	public String getGroupType() {
		return groupType;
	}
	
	public String getGroupFounder() {
		return groupFounder;
	}
	
	public int getAllowAddMember() {
		return allowAddMember;
	}
	
	public int getMessageNotify() {
		return messageNotify;
	}
	
	public int getActiveShare() {
		return activeShare;
	}

	/**
	 * Labels the switches isAllowAddMember, isMessageNotify and isActiveShare even though they
	 * hold ints.
	 */
	@Override
	public String toString() {
		return "GroupInfo [id=" + id + ", groupId=" + groupId + ", name="
				+ name + ", memberCount=" + memberCount + ", updateTime="
				+ updateTime + ", groupType=" + groupType + ", groupFounder="
				+ groupFounder + ", isAllowAddMember=" + allowAddMember
				+ ", isMessageNotify=" + messageNotify + ", isActiveShare="
				+ activeShare + "]";
	}	
	
	
}
