/*
 * Parcelable creator that rebuilds a GroupMember from a Parcel through GroupMember's Parcel
 * constructor and allocates GroupMember arrays of the requested size.
 */
package hk.pridefen.taldazo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMemberCreator implements Parcelable.Creator{

	@Override
	public GroupMember createFromParcel(Parcel source) {
		GroupMember groupMember = new GroupMember(source);
		return groupMember;
	}

	@Override
	public GroupMember[] newArray(int size) {
		return new GroupMember[size];
	}
}
