/*
 * Parses a coupon list reply into Coupon objects, one per "coupon_list" entry in the same order.
 * Fields shared with other coupon replies come from fillCoupon, which subclasses can reuse, and
 * this parser adds the total and remaining counts. The validity date goes through one static
 * formatter shared by all instances.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情解析
 * 
 * @className CouponParser2
 * @package hk.pridefen.taldazo.parser
 */
public class CouponParser2 extends ResponseParser {

	/**
	 * SimpleDateFormat is not thread-safe, so each use goes through the lock in parseDate; with
	 * the GMT zone a yyyy-MM-dd text is read as midnight GMT of that day.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Returns null instead of throwing when the text does not match yyyy-MM-dd, so a coupon can
	 * end up with a null validity.
	 */
	private static Date parseDate(String dateString) {
		Date date = null;
		try {
			synchronized (dateFormat) {
				date = dateFormat.parse(dateString);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public Object parse(String data) throws JSONException {
		return parseCoupons(data);
	}

	public List<Coupon> parseCoupons(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		List<Coupon> couponList = new ArrayList<Coupon>();

		JSONArray jsonArray = jsonObject.getJSONArray("coupon_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each entry must be a JSON object, otherwise this cast throws ClassCastException.
			JSONObject couponObject = (JSONObject) jsonArray.get(i);
			Coupon coupon = new Coupon();
			fillCoupon(couponObject, coupon);
			coupon.setTotal(couponObject.getInt("coupon_total"));
			coupon.setRemain(couponObject.getInt("coupon_remain"));
			
			couponList.add(coupon);
		}

		return couponList;
	}

	/**
	 * Requires all fourteen keys; any missing one throws JSONException and abandons the whole
	 * list.
	 */
	protected void fillCoupon(final JSONObject couponObject, Coupon coupon)
			throws JSONException {

		coupon.setTypeId(couponObject.getString("coupon_type_id"));
		coupon.setName(couponObject.getString("coupon_name"));
		coupon.setPrice(couponObject.getString("coupon_price"));
		coupon.setDetail(couponObject.getString("coupon_detail"));
		coupon.setThumbnailUrl(couponObject.getString("coupon_thumbnail_url"));
		coupon.setImageUrl(couponObject.getString("coupon_image_url"));
		coupon.setValidity(parseDate(couponObject.getString("coupon_validity")));
		coupon.setClassify(couponObject.getString("coupon_classify"));
		coupon.setBrand(couponObject.getString("coupon_brand"));
		coupon.setProvince(couponObject.getString("province"));
		coupon.setCity(couponObject.getString("city"));
		coupon.setShopId(couponObject.getString("shop_id"));
		coupon.setUpdateTime(couponObject.getString("update_time"));
		coupon.setType(couponObject.getString("coupon_type"));
	}
}
