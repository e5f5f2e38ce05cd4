/*
 * Represents one group member with a member name, member number, flags and a signal status, and
 * can be passed between Android components as a Parcelable. Identity rests on memberNumber alone:
 * equals and hashCode both use it. Two members with the same number but different names are
 * therefore equal in sets and maps.
 */
package hk.pridefen.taldazo.model;

import hk.pridefen.taldazo.conference.core.SignalType;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {
	
	private int id;
	private String groupCode;
	private String name;
	private String memberName;
	private String memberNumber;
	private int taldazoUser;
	private long contactId;
	private String portraitUrl;
	/**
	 * Starts as SignalType.NONE, so a new member already has a status for writeToParcel to encode.
	 */
	private SignalType status = SignalType.NONE;
	private boolean checked = false;
	
	public GroupMember() {
		super();
	}
	
	public GroupMember(String memberName, String memberNumber) {
		super();
		this.memberName = memberName;
		this.memberNumber = memberNumber;
	}
	
	public GroupMember(String memberName, String memberNumber, int isTaldazoUser, boolean checked) {
		super();
		this.memberName = memberName;
		this.memberNumber = memberNumber;
		this.taldazoUser = isTaldazoUser;
		this.checked = checked;
	}
	
	// Getter & Setter
	public String getMemberName() {
		return memberName;
	}
	public void setTaldazoUser(int taldazoUser) {
		this.taldazoUser = taldazoUser;
	}
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
	public void setStatus(SignalType status) {
		this.status = status;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getMemberNumber() {
		return memberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}
	public int getTaldazoUser() {
		return taldazoUser;
	}
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
	public SignalType getStatus() {
		return status;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof GroupMember) {
			GroupMember other = (GroupMember) o;
			// memberNumber must be non-null here, or this throws NullPointerException. Names and
			// all other fields are ignored.
			return this.memberNumber.equals(other.memberNumber);
		} else {
			return false;
		}
	}
	
	public long getContactId() {
		return contactId;
	}
	
	public String getPortraitUrl() {
		return portraitUrl;
	}
	
	public String getName() {
		return name;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	/**
	 * Only memberName, memberNumber, portraitUrl, status, checked, taldazoUser and contactId are
	 * written. id, groupCode and name are not, so a member rebuilt from a Parcel has them at 0 and
	 * null. readFromParcel must read these seven in this order.
	 */
	public void writeToParcel(Parcel p, int parcelableFlags) {
		p.writeString(memberName);
		p.writeString(memberNumber);
		p.writeString(portraitUrl);
		// The status travels as its int code and is turned back into a SignalType by
		// SignalType.fromCode.
		p.writeInt(status.getCode());
		p.writeInt(checked ? 1 : 0);
		p.writeInt(taldazoUser);
		p.writeLong(contactId);
	}

	protected void readFromParcel(Parcel p) {
		memberName = p.readString();
		memberNumber = p.readString();
		portraitUrl = p.readString();
		status = SignalType.fromCode(p.readInt());
		// Only 1 reads as checked, mirroring the 1 or 0 written by writeToParcel.
		checked = (p.readInt() == 1);
		taldazoUser = p.readInt();
		contactId = p.readLong();
	}

	public GroupMember(Parcel p) {
		super();
		readFromParcel(p);
	}
	
	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, so equal members always share a hash. A null
		// memberNumber throws here too.
		return memberNumber.hashCode();
	}
	
	@Override
	public String toString() {
		return "GroupMember [id=" + id + ", groupCode=" + groupCode
				+ ", memberName=" + memberName + ", memberNumber="
				+ memberNumber + ", isTaldazoUser=" + taldazoUser
				+ ", contactId=" + contactId + ", portraitUrl=" + portraitUrl
				+ ", status=" + status + ", checked=" + checked + "]";
	}

	public static final Parcelable.Creator<GroupMember> CREATOR = new GroupMemberCreator();
}
