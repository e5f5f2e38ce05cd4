package hk.pridefen.taldazo.adapter;

import hk.pridefen.taldazo.model.Coupon;

/**
 * Single-method callback that receives a Coupon when one is selected.
 */
public interface CouponCallback {

	void onCouponSelected(Coupon coupon);
}
