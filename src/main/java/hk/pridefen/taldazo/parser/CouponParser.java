/*
 * Extends CouponParser2's coupon filling with a required coupon_id and an optional available flag.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到投币卡代码和信息解析
 */
public class CouponParser extends CouponParser2
{

    @Override
    protected void fillCoupon( JSONObject jsonObject, Coupon coupon ) throws JSONException
    {
        // The parent's fields are filled first. coupon_id then throws if missing, while available
        // is set only when present.
        super.fillCoupon( jsonObject, coupon );
        coupon.setId( jsonObject.getString( "coupon_id" ) );
        if ( jsonObject.has( "available" ) )
        {
            coupon.setAvailable( jsonObject.getBoolean( "available" ) );
        }
    }

}
