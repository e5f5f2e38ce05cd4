/*
 * Dialog button listener that starts a background removal of one favourite coupon, using the
 * activity and coupon id captured at construction.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

class ConfirmRemoveFavoriteListener implements
		DialogInterface.OnClickListener {
	final CouponFavoriteActivity activity;
	final String couponId;

	ConfirmRemoveFavoriteListener(CouponFavoriteActivity activity, String couponId) {
		this.activity = activity;
		this.couponId = couponId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new CouponFavoriteRemoveTask(activity, couponId).execute();
	}
}
