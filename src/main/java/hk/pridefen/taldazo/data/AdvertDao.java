/*
 * Reads and writes advert rows in the downloaded-advert table through the content resolver,
 * mapping each row to and from AdDetailData. Both query methods share one projection and row
 * mapping, can narrow the result to one area by myindex, and can pass it through
 * filterByTimeSegments to keep adverts whose day segments cover the current time.
 * queryAdvertsWithImage first asks for rows that have an image file and falls back to all rows.
 * The write methods select a single advert by the pair advid and myindex, and each method catches
 * Throwable and reports failure as false or a null list.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hk.pridefen.taldazo.ads.AdDetailData;
import hk.taldazo.common.util.DateUtils;

public class AdvertDao {
	/**
	 * Shared by both query methods. Any column read from a cursor must be listed here, or
	 * getColumnIndex returns -1 for it.
	 */
	private static final String[] PROJECTION = new String[] { AdvertTable.ADTXT,
			AdvertTable.ADVID, AdvertTable.CLICKACTION, AdvertTable.CLICKURL,
			AdvertTable.ENDTIME, AdvertTable.IMAGE, AdvertTable.MYINDEX,
			AdvertTable.RING, AdvertTable.NAME, AdvertTable.TYPE,
			AdvertTable.UPDATETIME, AdvertTable.VIDEO,
			AdvertTable.IMAGEFILENAME, AdvertTable.VIDEOFILENAME,
			AdvertTable.RINGFILENAME, AdvertTable.TIME };

	/**
	 * 取广告完整信息
	 * 
	 * @return List<AdDetailData> 返回广告数据
	 */
	public static List<AdDetailData> queryAdverts(Context context,
			String arealogo, Boolean isfilterTimeSegmentsable) {
		// Null means no matching rows or a failure; a list is created only once the cursor has a
		// first row.
		List<AdDetailData> adverts = null;

		try {
			Uri uri = new AdvertTable().getContentUri(context);
			Cursor cursor = null;
			// A null or empty arealogo queries every area; otherwise arealogo is compared to
			// MYINDEX as a bound string argument.
			if (TextUtils.isEmpty(arealogo)) {
				cursor = context.getContentResolver().query(uri, PROJECTION,
						null, null, null);
			} else {
				cursor = context.getContentResolver().query(uri, PROJECTION,
						AdvertTable.MYINDEX + "=?",
						new String[] { arealogo }, null);
			}
			if (cursor != null) {
				try {
				if (cursor.moveToFirst()) {
					cursor.getColumnIndex(AdvertTable._ID);
					int nameColumn = cursor.getColumnIndex(AdvertTable.NAME);
					int adtxtColumn = cursor.getColumnIndex(AdvertTable.ADTXT);
					int advidColumn = cursor.getColumnIndex(AdvertTable.ADVID);
					int clickactionColumn = cursor
							.getColumnIndex(AdvertTable.CLICKACTION);
					int clickurlColumn = cursor
							.getColumnIndex(AdvertTable.CLICKURL);
					int endtimeColumn = cursor
							.getColumnIndex(AdvertTable.ENDTIME);
					int imageColumn = cursor.getColumnIndex(AdvertTable.IMAGE);
					int ringColumn = cursor.getColumnIndex(AdvertTable.RING);
					int typeColumn = cursor.getColumnIndex(AdvertTable.TYPE);
					int updateTimeColumn = cursor
							.getColumnIndex(AdvertTable.UPDATETIME);
					int videoColumn = cursor.getColumnIndex(AdvertTable.VIDEO);
					int imageFileNameColumn = cursor
							.getColumnIndex(AdvertTable.IMAGEFILENAME);
					int videoFileNameColumn = cursor
							.getColumnIndex(AdvertTable.VIDEOFILENAME);
					int ringFileNameColumn = cursor
							.getColumnIndex(AdvertTable.RINGFILENAME);
					int daySegmentsColumn = cursor
							.getColumnIndex(AdvertTable.TIME);
					adverts = new ArrayList<AdDetailData>();
					while (!cursor.isAfterLast()) {
						String daySegments = cursor.getString(daySegmentsColumn);
						AdDetailData currentAdvert = new AdDetailData();
						// ADVID is read as the advert id, and clickAction and type are read as
						// integers; the remaining fields keep their stored strings.
						currentAdvert.setId(cursor.getInt(advidColumn));
						currentAdvert.setAdtxt(cursor.getString(adtxtColumn));
						currentAdvert.setClickAction(cursor.getInt(clickactionColumn));
						currentAdvert.setClickurl(cursor.getString(clickurlColumn));
						currentAdvert.setEndtime(cursor.getString(endtimeColumn));
						currentAdvert.setImage(cursor.getString(imageColumn));
						// myindex is read from the row, so the all-areas query keeps each row's own area.
						currentAdvert.setMyindex(cursor.getInt(cursor.getColumnIndex(AdvertTable.MYINDEX)));
						currentAdvert.setRing(cursor.getString(ringColumn));
						currentAdvert.setType(cursor.getInt(typeColumn));
						currentAdvert.setUpdatetime(cursor.getString(updateTimeColumn));
						currentAdvert.setVideo(cursor.getString(videoColumn));
						currentAdvert.setVideoFileName(cursor.getString(videoFileNameColumn));
						currentAdvert.setImageFileName(cursor.getString(imageFileNameColumn));
						currentAdvert.setRingFileName(cursor.getString(ringFileNameColumn));
						currentAdvert.setName(cursor.getString(nameColumn));
						currentAdvert.setDaySegments(daySegments);
						adverts.add(currentAdvert);
						cursor.moveToNext();
					}
				}
				} finally {
					// Closed on the empty path, the filled path and when reading a row throws.
					cursor.close();
				}
			}
			// Runs after the cursor is closed; a null list (no rows) passes through as null.
			if (isfilterTimeSegmentsable) {
				adverts = filterByTimeSegments(adverts);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			adverts = null;
		}
		return adverts;
	}

	private static List<AdDetailData> filterByTimeSegments(
			List<AdDetailData> adverts) {
		// Keeps the input order. An advert whose segment text is null or has no ':' is always
		// kept, so an advert without time limits shows at any time.
		List<AdDetailData> returnAdverts = null;
		if (adverts != null) {
			// The current time is formatted by DateUtils and compared to segment ends as plain
			// strings, so segments must use the same format and width for the order to hold.
			String currentDate = DateUtils.formatTime(new Date());
			returnAdverts = new ArrayList<AdDetailData>();
			for (AdDetailData adDetailData : adverts) {
				String timeSegments = adDetailData.getDaySegments();
				if (timeSegments != null && timeSegments.contains(":")) {
					String[] st = timeSegments.split(",");
					for (int i = 0; i < st.length; i++) {
						// Each comma-separated segment is split on '-' into a start and an end. A
						// segment without '-' makes time[1] throw, which the calling query turns
						// into a null result.
						String[] time = st[i].split("-");
						// Both bounds are strict. For segments "08:00-12:00,14:00-18:00", a
						// formatted time of "09:30" passes the first segment, while exactly
						// "12:00" passes neither.
						if (currentDate.compareTo(time[0]) > 0
								&& currentDate.compareTo(time[1]) < 0) {
							returnAdverts.add(adDetailData);
						}
					}

				} else {
					returnAdverts.add(adDetailData);
				}
			}
		}
		return returnAdverts;
	}

	/**
	 * 删除advid ＝ id 的广告
	 * 
	 * @param id
	 *            删除的广告ID
	 * @return boolean true 删除成功 false 失败
	 */
	public static boolean deleteAdvert(Context context, int id, int arealogo) {
		// Deletes only the advert with this advid in this area. True means the call did not throw,
		// not that a row was found.
		boolean isSuccess = false;
		try {
			Uri uri = new AdvertTable().getContentUri(context);
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(uri,
					AdvertTable.ADVID + "=? AND " + AdvertTable.MYINDEX + "=?",
					new String[] { String.valueOf(id),
							String.valueOf(arealogo) });
			isSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 更新广告文件
	 */
	public static final boolean updateAdvertFiles(Context context, int id,
			int arealogo, String vedioFileName, String imgFileName,
			String ringFileName) {
		boolean isSuccess = false;
		try {
			Uri uri = new AdvertTable().getContentUri(context);
			ContentValues values = new ContentValues();
			// Empty names are stored as NULL rather than "", which is what the IMAGEFILENAME IS
			// NOT NULL test in queryAdvertsWithImage uses to skip adverts without an image file.
			if (TextUtils.isEmpty(imgFileName)) {
				values.putNull(AdvertTable.IMAGEFILENAME);
			} else {
				values.put(AdvertTable.IMAGEFILENAME, imgFileName);
			}
			if (TextUtils.isEmpty(vedioFileName)) {
				values.putNull(AdvertTable.VIDEOFILENAME);
			} else {
				values.put(AdvertTable.VIDEOFILENAME, vedioFileName);
			}
			if (TextUtils.isEmpty(ringFileName)) {
				values.putNull(AdvertTable.RINGFILENAME);
			} else {
				values.put(AdvertTable.RINGFILENAME, ringFileName);
			}
			// All three file-name columns are written on every call, so a name passed empty clears
			// any file name stored before.
			context.getContentResolver().update(
					uri,
					values,
					AdvertTable.ADVID + "=? AND " + AdvertTable.MYINDEX + "=?",
					new String[] { String.valueOf(id),
							String.valueOf(arealogo) });
			isSuccess = true;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 新插入广告
	 */
	public static final boolean insertAdvert(Context context, AdDetailData advData) {
		boolean isSuccessed = false;

		try {
			Uri uri = new AdvertTable().getContentUri(context);
			ContentValues values = new ContentValues();
			// File-name columns are not set on insert; they are set separately by
			// updateAdvertFiles or left to the table's default.
			values.put(AdvertTable.MYINDEX, advData.getMyindex());
			values.put(AdvertTable.ADVID, advData.getId());
			values.put(AdvertTable.CLICKACTION, advData.getClickAction());
			values.put(AdvertTable.CLICKURL, advData.getClickurl());
			values.put(AdvertTable.ENDTIME, advData.getEndtime());
			values.put(AdvertTable.IMAGE, advData.getImage());
			values.put(AdvertTable.RING, advData.getRing());
			values.put(AdvertTable.TYPE, advData.getType());
			values.put(AdvertTable.UPDATETIME, advData.getUpdatetime());
			values.put(AdvertTable.VIDEO, advData.getVideo());
			values.put(AdvertTable.NAME, advData.getName());
			values.put(AdvertTable.TIME, advData.getDaySegments());
			// An empty ad text is stored as NULL, the same way updateAdvert stores it.
			if (TextUtils.isEmpty(advData.getAdtxt())) {
				values.putNull(AdvertTable.ADTXT);
			} else {
				values.put(AdvertTable.ADTXT, advData.getAdtxt());
			}
			context.getContentResolver().insert(uri, values);
			isSuccessed = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccessed;
	}

	/**
	 * 更新广告，按标志清空视频、图片、铃声文件名
	 */
	public static final boolean updateAdvert(Context context,
			AdDetailData advData, boolean isEmptyFileName1,
			boolean isEmptyFileName2, boolean isEmptyFileName3) {
		boolean isSuccessed = false;

		try {
			Uri uri = new AdvertTable().getContentUri(context);
			ContentValues values = new ContentValues();
			values.put(AdvertTable.MYINDEX, advData.getMyindex());
			values.put(AdvertTable.ADVID, advData.getId());
			values.put(AdvertTable.CLICKACTION, advData.getClickAction());
			values.put(AdvertTable.CLICKURL, advData.getClickurl());
			values.put(AdvertTable.ENDTIME, advData.getEndtime());
			values.put(AdvertTable.IMAGE, advData.getImage());
			values.put(AdvertTable.RING, advData.getRing());
			values.put(AdvertTable.TYPE, advData.getType());
			values.put(AdvertTable.UPDATETIME, advData.getUpdatetime());
			values.put(AdvertTable.VIDEO, advData.getVideo());
			values.put(AdvertTable.NAME, advData.getName());
			values.put(AdvertTable.TIME, advData.getDaySegments());

			// The flags map in order to the video, image and ring file names. A false flag leaves
			// that column as stored instead of clearing it.
			if (isEmptyFileName1) {
				values.putNull(AdvertTable.VIDEOFILENAME);
			}
			if (isEmptyFileName2) {
				values.putNull(AdvertTable.IMAGEFILENAME);
			}
			if (isEmptyFileName3) {
				values.putNull(AdvertTable.RINGFILENAME);
			}
			if (TextUtils.isEmpty(advData.getAdtxt())) {
				values.putNull(AdvertTable.ADTXT);
			} else {
				values.put(AdvertTable.ADTXT, advData.getAdtxt());
			}

			// The where clause uses the advert's own advid and myindex, the same values written
			// above. This changes an existing row in place and inserts nothing when no row
			// matches.
			context.getContentResolver().update(
					uri,
					values,
					AdvertTable.ADVID + "=? AND " + AdvertTable.MYINDEX + "=?",
					new String[] { String.valueOf(advData.getId()),
							String.valueOf(advData.getMyindex()) });
			isSuccessed = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccessed;
	}

	/**
	 * 优先取有图片文件的广告，没有则取全部广告
	 * 
	 * @return List<AdDetailData> 返回广告数据
	 */
	public static List<AdDetailData> queryAdvertsWithImage(Context context,
			String arealogo, Boolean isfilterTimeSegmentsable) {
		// Same contract as queryAdverts: null for no rows or failure, and myindex taken from
		// each row.
		List<AdDetailData> adverts = null;

		try {
			Uri uri = new AdvertTable().getContentUri(context);
			Cursor cursor = null;
			if (TextUtils.isEmpty(arealogo)) {
				cursor = context.getContentResolver().query(uri, PROJECTION,
						AdvertTable.IMAGEFILENAME + " IS NOT NULL", null, null);
			} else {
				cursor = context.getContentResolver().query(
						uri,
						PROJECTION,
						AdvertTable.IMAGEFILENAME + " IS NOT NULL AND "
								+ AdvertTable.MYINDEX + "=?",
						new String[] { arealogo }, null);
			}
			// An empty first result is closed and dropped, so the fallback below queries the same
			// area without the image condition. A null cursor from the first query also falls
			// through to the fallback.
			if (cursor != null && cursor.getCount() == 0) {
				cursor.close();
				cursor = null;
			}
			if (cursor == null) {
				if (TextUtils.isEmpty(arealogo)) {
					cursor = context.getContentResolver().query(uri,
							PROJECTION, null, null, null);
				} else {
					cursor = context.getContentResolver().query(uri,
							PROJECTION,
							AdvertTable.MYINDEX + "=?",
							new String[] { arealogo }, null);
				}
			}
			// Whichever cursor remains is mapped and then closed in the finally block, so the
			// fallback cursor is not left open either.
			if (cursor != null) {
				try {
				if (cursor.moveToFirst()) {
					cursor.getColumnIndex(AdvertTable._ID);
					int nameColumn = cursor.getColumnIndex(AdvertTable.NAME);
					int adtxtColumn = cursor.getColumnIndex(AdvertTable.ADTXT);
					int advidColumn = cursor.getColumnIndex(AdvertTable.ADVID);
					int clickactionColumn = cursor
							.getColumnIndex(AdvertTable.CLICKACTION);
					int clickurlColumn = cursor
							.getColumnIndex(AdvertTable.CLICKURL);
					int endtimeColumn = cursor
							.getColumnIndex(AdvertTable.ENDTIME);
					int imageColumn = cursor.getColumnIndex(AdvertTable.IMAGE);
					int ringColumn = cursor.getColumnIndex(AdvertTable.RING);
					int typeColumn = cursor.getColumnIndex(AdvertTable.TYPE);
					int updateTimeColumn = cursor
							.getColumnIndex(AdvertTable.UPDATETIME);
					int videoColumn = cursor.getColumnIndex(AdvertTable.VIDEO);
					int imageFileNameColumn = cursor
							.getColumnIndex(AdvertTable.IMAGEFILENAME);
					int videoFileNameColumn = cursor
							.getColumnIndex(AdvertTable.VIDEOFILENAME);
					int ringFileNameColumn = cursor
							.getColumnIndex(AdvertTable.RINGFILENAME);
					int daySegmentsColumn = cursor
							.getColumnIndex(AdvertTable.TIME);
					adverts = new ArrayList<AdDetailData>();
					while (!cursor.isAfterLast()) {
						AdDetailData currentAdvert = new AdDetailData();
						currentAdvert.setId(cursor.getInt(advidColumn));
						currentAdvert.setAdtxt(cursor.getString(adtxtColumn));
						currentAdvert.setClickAction(cursor.getInt(clickactionColumn));
						currentAdvert.setClickurl(cursor.getString(clickurlColumn));
						currentAdvert.setEndtime(cursor.getString(endtimeColumn));
						currentAdvert.setImage(cursor.getString(imageColumn));
						// Read from the row as in queryAdverts.
						currentAdvert.setMyindex(cursor.getInt(cursor.getColumnIndex(AdvertTable.MYINDEX)));
						currentAdvert.setRing(cursor.getString(ringColumn));
						currentAdvert.setType(cursor.getInt(typeColumn));
						currentAdvert.setUpdatetime(cursor.getString(updateTimeColumn));
						currentAdvert.setVideo(cursor.getString(videoColumn));
						currentAdvert.setVideoFileName(cursor.getString(videoFileNameColumn));
						currentAdvert.setImageFileName(cursor.getString(imageFileNameColumn));
						currentAdvert.setRingFileName(cursor.getString(ringFileNameColumn));
						currentAdvert.setName(cursor.getString(nameColumn));
						currentAdvert.setDaySegments(cursor.getString(daySegmentsColumn));
						adverts.add(currentAdvert);
						cursor.moveToNext();
					}
				}
				} finally {
					cursor.close();
				}
			}
			// Filtering runs after the fallback, so when only image-less adverts exist, the filter
			// applies to them.
			if (isfilterTimeSegmentsable) {
				adverts = filterByTimeSegments(adverts);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			adverts = null;
		}
		return adverts;
	}

}
