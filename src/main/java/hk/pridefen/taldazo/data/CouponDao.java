package hk.pridefen.taldazo.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import hk.pridefen.taldazo.model.Coupon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers over CouponFavoriteTable through the content resolver. Failures are printed and
 * reported as null or false; they are never thrown.
 */
public class CouponDao {
	/**
	 * Reads look up columns by name, so the order here does not matter. _id is not fetched.
	 */
	private static final String[] couponColumns = new String[] {
			"COUPON_ID", "TYPE_ID",
			"NAME", "PRICE",
			"DETAIL", "THUMBNAIL_URL",
			"IMAGE_URL", "VALIDITY",
			"CLASSIFY", "BRAND",
			"PROVINCE", "CITY",
			"SHOP_ID",
			"LOCAL_IMAGE_FILENAME",
			"LOCAL_THUMBNAIL_FILENAME",
			"LASTUPDATETIME", "TIME_STAMP",
			"AVAILABLE", "TYPE", };

	private static final String[] couponIdColumn = new String[] { "COUPON_ID" };

	/**
	 * Returns null on failure or on a null cursor, and an empty list when there are no rows.
	 */
	public static List<String> getCouponIds(Context context) {
		List<String> couponIds = null;
		try {
			Uri uri = new CouponFavoriteTable().getContentUri(context);
			Cursor c = context.getContentResolver().query(uri, couponIdColumn,
					null, null, null);
			if (c != null) {
				couponIds = new ArrayList<String>();

				if (c.moveToFirst()) {
					int couponIdColumnIndex = c
							.getColumnIndex("COUPON_ID");
					while (!c.isAfterLast()) {
						couponIds.add(c.getString(couponIdColumnIndex));
						c.moveToNext();
					}
				}

				c.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			couponIds = null;
		}

		return couponIds;
	}

	/**
	 * Fills every column except COUPON_ID, TIME_STAMP and SHOP_ID. Insert adds all three
	 * itself, and update leaves all three as they are.
	 */
	private static void fillCouponValues(ContentValues values, Coupon coupon) {
		values.put("TYPE_ID", coupon.getTypeId());
		values.put("NAME", coupon.getName());
		values.put("PRICE", coupon.getPrice());
		values.put("DETAIL", coupon.getDetail());
		values.put("IMAGE_URL", coupon.getImageUrl());
		values.put("THUMBNAIL_URL", coupon.getThumbnailUrl());
		// A null validity is left out, so an update keeps the stored value. Otherwise the value is
		// stored as epoch milliseconds.
		if (coupon.getValidity() != null) {
			values.put("VALIDITY", coupon.getValidity()
					.getTime());
		}
		values.put("CLASSIFY", coupon.getClassify());
		values.put("BRAND", coupon.getBrand());
		values.put("PROVINCE", coupon.getProvince());
		values.put("CITY", coupon.getCity());
		values.put("LOCAL_IMAGE_FILENAME",
				coupon.getLocalImageFileName());
		// getLocalImageFile goes into LOCAL_THUMBNAIL_FILENAME. getAllCoupons reads that column
		// back into setLocalImageFile, so the pair round-trips.
		values.put("LOCAL_THUMBNAIL_FILENAME",
				coupon.getLocalImageFile());
		values.put("LASTUPDATETIME", coupon.getUpdateTime());
		values.put("AVAILABLE", coupon.isAvailable() ? 1 : 0);
		values.put("TYPE", coupon.getType());
	}

	/**
	 * Returns true even when no row matched.
	 */
	public static boolean deleteCoupon(Context context, String couponId) {
		boolean result = true;

		try {
			CouponFavoriteTable table = new CouponFavoriteTable();
			Uri couponUri = table.getContentUri(context);

			context.getContentResolver().delete(couponUri,
					"COUPON_ID" + "=?",
					new String[] { couponId });
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static boolean setCouponAvailable(Context context, String couponId,
			boolean available) {
		boolean result = true;

		try {
			CouponFavoriteTable table = new CouponFavoriteTable();
			Uri couponUri = table.getContentUri(context);

			ContentValues values = new ContentValues();
			// The boolean is stored as 1 or 0, which getAllCoupons reads back with == 1.
			values.put("AVAILABLE", available);

			context.getContentResolver().update(couponUri, values,
					"COUPON_ID" + "=?",
					new String[] { couponId });
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Sends all changes as one applyBatch, in the order inserts, updates, deletes, so an id found
	 * in both the inserted and deleted lists ends up deleted. Returns false when every list is
	 * null or empty, or when the batch throws.
	 */
	public static final boolean syncCoupons(Context context,
			List<Coupon> insertedCoupons, List<Coupon> updatedCoupons,
			List<String> deletedCoupons) {
		boolean result = false;

		try {
			CouponFavoriteTable table = new CouponFavoriteTable();
			Uri couponUri = table.getContentUri(context);

			// A null list counts as empty.
			int insertCount = insertedCoupons == null ? 0 : insertedCoupons
					.size();
			int updateCount = updatedCoupons == null ? 0 : updatedCoupons
					.size();
			int deleteCount = deletedCoupons == null ? 0 : deletedCoupons
					.size();
			int count = insertCount + updateCount + deleteCount;
			if (count > 0) {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
						count);

				if (insertedCoupons != null && insertedCoupons.size() > 0) {
					for (Coupon c : insertedCoupons) {
						ContentValues values = new ContentValues();
						fillCouponValues(values, c);
						values.put("COUPON_ID", c.getId());
						values.put("SHOP_ID", c.getShopId());
						// TIME_STAMP is set only on insert, as creation time in milliseconds;
						// updates keep it.
						values.put("TIME_STAMP", new Date()
								.getTime());
						ContentProviderOperation op = ContentProviderOperation
								.newInsert(couponUri).withValues(values)
								.build();
						ops.add(op);
					}
				}

				if (updatedCoupons != null && updatedCoupons.size() > 0) {
					for (Coupon c : updatedCoupons) {
						ContentValues values = new ContentValues();
						fillCouponValues(values, c);
						ContentProviderOperation op = ContentProviderOperation
								.newUpdate(couponUri)
								.withValues(values)
								.withSelection(
										"COUPON_ID" + "=?",
										new String[] { c.getId() }).build();
						ops.add(op);
					}
				}

				if (deletedCoupons != null && deletedCoupons.size() > 0) {
					for (String couponId : deletedCoupons) {
						ContentProviderOperation op = ContentProviderOperation
								.newDelete(couponUri)
								.withSelection(
										"COUPON_ID" + "=?",
										new String[] { couponId }).build();
						ops.add(op);
					}
				}

				// The authority passed here must be the same one that couponUri was built from.
				context.getContentResolver().applyBatch(
						table.getAuthority(context), ops);

				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null on failure and an empty list when the table has no rows.
	 */
	public static List<Coupon> getAllCoupons(Context context) {
		List<Coupon> coupons = null;

		try {
			CouponFavoriteTable table = new CouponFavoriteTable();
			Uri couponUri = table.getContentUri(context);
			Cursor c = context.getContentResolver().query(couponUri,
					couponColumns, null, null, null);

			if (c != null) {
				coupons = new ArrayList<Coupon>();

				if (c.moveToFirst()) {
					int couponIdIndex = c
							.getColumnIndex("COUPON_ID");
					int typeIdIndex = c
							.getColumnIndex("TYPE_ID");
					int nameIndex = c.getColumnIndex("NAME");
					int priceIndex = c
							.getColumnIndex("PRICE");
					int detailIndex = c
							.getColumnIndex("DETAIL");
					int thumbnailUrlIndex = c
							.getColumnIndex("THUMBNAIL_URL");
					int imageUrlIndex = c
							.getColumnIndex("IMAGE_URL");
					int validityIndex = c
							.getColumnIndex("VALIDITY");
					int classifyIndex = c
							.getColumnIndex("CLASSIFY");
					int brandIndex = c.getColumnIndex("BRAND");
					int provinceIndex = c
							.getColumnIndex("PROVINCE");
					int cityIndex = c.getColumnIndex("CITY");
					int shopIdIndex = c
							.getColumnIndex("SHOP_ID");
					int localImageFileNameIndex = c
							.getColumnIndex("LOCAL_IMAGE_FILENAME");
					int localImageFileIndex = c
							.getColumnIndex("LOCAL_THUMBNAIL_FILENAME");
					int updateTimeIndex = c
							.getColumnIndex("LASTUPDATETIME");
					int createTimeIndex = c
							.getColumnIndex("TIME_STAMP");
					int availableIndex = c
							.getColumnIndex("AVAILABLE");
					int typeIndex = c.getColumnIndex("TYPE");

					while (!c.isAfterLast()) {
						Coupon coupon = new Coupon();
						coupon.setId(c.getString(couponIdIndex));
						coupon.setTypeId(c.getString(typeIdIndex));
						coupon.setName(c.getString(nameIndex));
						coupon.setPrice(c.getString(priceIndex));
						coupon.setDetail(c.getString(detailIndex));
						coupon.setThumbnailUrl(c.getString(thumbnailUrlIndex));
						coupon.setImageUrl(c.getString(imageUrlIndex));
						// A NULL column leaves validity unset instead of becoming a Date.
						if (!c.isNull(validityIndex)) {
							coupon.setValidity(new Date(c
									.getLong(validityIndex)));
						}
						coupon.setClassify(c.getString(classifyIndex));
						coupon.setBrand(c.getString(brandIndex));
						coupon.setProvince(c.getString(provinceIndex));
						coupon.setCity(c.getString(cityIndex));
						coupon.setShopId(c.getString(shopIdIndex));
						coupon.setLocalImageFileName(c
								.getString(localImageFileNameIndex));
						coupon.setLocalImageFile(c.getString(localImageFileIndex));
						coupon.setUpdateTime(c.getString(updateTimeIndex));
						if (!c.isNull(createTimeIndex)) {
							coupon.setCreateTime(new Date(c
									.getLong(createTimeIndex)));
						}
						// Only a stored value of exactly 1 counts as available.
						coupon.setAvailable(c.getInt(availableIndex) == 1);
						coupon.setType(c.getString(typeIndex));

						coupons.add(coupon);

						c.moveToNext();
					}
				}

				c.close();
			}
		} catch (Throwable e) {
			coupons = null;
			e.printStackTrace();
		}

		return coupons;
	}

}
