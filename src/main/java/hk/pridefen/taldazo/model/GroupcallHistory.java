/*
 * One past group call: its call id, group id and name, start time and duration strings, a member
 * count and the list of members. The count and the list are set separately, so nothing here keeps
 * memberNumber equal to the list size.
 */
package hk.pridefen.taldazo.model;

import java.util.List;

public class GroupcallHistory 
{
	private String    groucallId;
	private String    groupId;
	private String    groupName;
	private String    startTime;
	private String    duration;
	private int       memberNumber;
	private List<GroupMember> memberList;
	
	public String getGroupId() {
		return groupId;
	}
	public void setMemberNumber(int memberNumber) {
		this.memberNumber = memberNumber;
	}
	public void setGroucallId(String groucallId) {
		this.groucallId = groucallId;
	}
	/**
	 * Keeps the given list reference, so the caller and this object share it.
	 */
	public void setMemberList(List<GroupMember> memberList) {
		this.memberList = memberList;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public List<GroupMember> getMemberList() {
		return memberList;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	/**
	 * Appends the whole member list, which calls toString on each member.
	 */
	@Override
	public String toString() {
		return "GroupcallHistory [groucallId=" + groucallId + ", groupId="
				+ groupId + ", groupName=" + groupName + ", startTime="
				+ startTime + ", duration=" + duration + ", memberNumber="
				+ memberNumber + ", memberList=" + memberList + "]";
	}
	
		
}
