/*
 * Pairs a group's GroupInfo with its member list as sent by the server. Both start null until set,
 * and toString nests each one's own text.
 */
package hk.pridefen.taldazo.model;

import java.util.List;

public class ServerGroupData 
{
	   private GroupInfo          groupInfo;
       private List<GroupMember>  memberList;
       
   	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public void setMemberList(List<GroupMember> memberList) {
		this.memberList = memberList;
	}
	
	public List<GroupMember> getMemberList() {
		return memberList;
	}
   	
   	@Override
	public String toString() {
		return "ServerGroupData [groupInfo=" + groupInfo + ", memberList="
				+ memberList + "]";
	}

}
