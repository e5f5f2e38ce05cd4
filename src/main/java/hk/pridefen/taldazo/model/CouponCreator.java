/*
 * Parcelable creator that rebuilds a Coupon from a Parcel through Coupon's Parcel constructor and
 * allocates Coupon arrays of the requested size.
 */
package hk.pridefen.taldazo.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponCreator implements Parcelable.Creator {
	@Override
	public Coupon createFromParcel(Parcel source) {
		Coupon coupon = new Coupon(source);
		return coupon;
	}

	@Override
	public Coupon[] newArray(int size) {
		return new Coupon[size];
	}

}
