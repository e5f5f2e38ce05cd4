/*
 * Keeps per-ad, per-date click and show counters in the upload table through the content resolver
 * and turns them into upload reports. recordShowOrClick adds one click or show to the row for an
 * adid and date, and creates the row on first use. queryUploadTimes collects the stored dates, and
 * buildUploadReports groups each date's status-'0' rows into one UploadData. After a report is
 * sent, settleCounts subtracts what was sent, so counts recorded in the meantime stay for the next
 * report; deleteEmptyRecords then drops rows left at zero. Each method catches its own exceptions
 * and signals failure through its return value or a null result.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import hk.pridefen.taldazo.ads.UploadData;
import hk.pridefen.taldazo.ads.UploadDetailData;

public class AdvUploadDao {
	/**
	 * Column order matters: updateCounts reads the row id with getString(0), which is _ID in this
	 * projection.
	 */
	private static final String[] ADV_UPLOAD_PROJECTION = new String[] {
			AdvUploadTable._ID, AdvUploadTable.ADID, AdvUploadTable.CLICKNUM,
			AdvUploadTable.SHOWNUM, AdvUploadTable.TIME, AdvUploadTable.STATUS };
	
	private static final String[] TIME_PROJECTION = new String[] {
		 AdvUploadTable.TIME
	};

	/**
	 *  获取已存储的点击和展示信息的日期
	 */
	public static HashSet<String> queryUploadTimes(Context context) {
		// Stays null when the query throws or returns no cursor, so callers must tell null apart
		// from an empty set. Dates shared by several adids collapse into one entry because the set
		// keeps each value once.
		HashSet<String> dateStrArrayList = null;
		try {

			Uri uri = new AdvUploadTable().getContentUri(context);
		 
			Cursor cursor = context.getContentResolver().query(uri, TIME_PROJECTION,
					null, null, null);

			if (cursor != null) {
				dateStrArrayList = new HashSet<String>();
				if (cursor.moveToFirst()) {

					int timeColumn = cursor.getColumnIndex(AdvUploadTable.TIME);
					while (!cursor.isAfterLast()) {
						dateStrArrayList.add(cursor.getString(timeColumn));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
			

		} catch(Exception e) {
			e.printStackTrace();
		}
		return dateStrArrayList;
	}
	
	/**
	 * 将状态为0的点击和展现记录按日期为单位，生成需要上传的广告数据
	 */
	public static List<UploadData> buildUploadReports (Context context,
			HashSet<String> dateSet) {
		// Null is returned when dateSet is empty. Otherwise one UploadData is added per date, even
		// when that date has no status-'0' rows, in which case its list is empty. A failure
		// part-way keeps the reports built so far.
		List<UploadData> uploadDataList = null;
		if (dateSet.size() != 0) {
			uploadDataList = new ArrayList<UploadData>();
			try {
				Uri uri = new AdvUploadTable().getContentUri(context);
				

				Iterator<String> dateIterator = dateSet.iterator();
				while (dateIterator.hasNext()) {
					UploadData uploadData = new UploadData();
					String dateStr = dateIterator.next();
					uploadData.setTime(dateStr);
					// Only rows with STATUS '0' are reported, so rows that updateStatus has moved
					// to another status drop out of later reports.
					Cursor cursor = context.getContentResolver().query(uri, ADV_UPLOAD_PROJECTION,
							AdvUploadTable.TIME + "=? AND "
									+ AdvUploadTable.STATUS + "='0'",
							new String[] { dateStr }, null);
					List<UploadDetailData> uploadDetailDataList = new ArrayList<UploadDetailData>();
					if (cursor != null) {
						if (cursor.moveToFirst()) {

							int adidColumn = cursor
									.getColumnIndex(AdvUploadTable.ADID);
							int clicknumColumn = cursor
									.getColumnIndex(AdvUploadTable.CLICKNUM);
							int shownumColumn = cursor
									.getColumnIndex(AdvUploadTable.SHOWNUM);
							while (!cursor.isAfterLast()) {
								UploadDetailData uploadDetailData = new UploadDetailData();
								uploadDetailData.setAdid(cursor.getString(adidColumn));
								uploadDetailData.setClicknum(cursor
										.getString(clicknumColumn));
								uploadDetailData.setShownum(cursor
										.getString(shownumColumn));

								// Advancing before the add is harmless because the detail object
								// already holds this row's values.
								cursor.moveToNext();
								uploadDetailDataList.add(uploadDetailData);
							}
						}
						cursor.close();
					}
					uploadData.setList(uploadDetailDataList);
					uploadDataList.add(uploadData);
					
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return uploadDataList;
	}
	
	/**
	 * 将状态为formerStatus的记录改为changeToStatus
	 */
	public static void updateStatus(Context context, String formerStatus,
			String changeToStatus) {
		// Changes every row whose status equals formerStatus, across all dates and adids. No row
		// count is returned, and a failure only prints a stack trace.
		try {
			Uri uri = new AdvUploadTable().getContentUri(context);

			ContentValues contentValues = new ContentValues();
			contentValues.put(AdvUploadTable.STATUS, changeToStatus);
			context.getContentResolver().update(uri, contentValues,
					AdvUploadTable.STATUS + "=?",
					new String[] {formerStatus});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param adId 广告Id
	 * @param dateStr 日期
	 * @param recordType 1 点击 2 展现
	 */
	public static boolean recordShowOrClick(Context context, String adId,
			String dateStr, int recordType) {
		boolean isSuccess = false;
		try {
			String recordAdId = null;
			String clickNum = null;
			String showNum = null;
			Uri uri = new AdvUploadTable().getContentUri(context);
			
			// Checked after the URI is built but before any query, so an empty key never creates a
			// row.
			if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(dateStr)) {
				return isSuccess;
			}
			
			Cursor cursor = context.getContentResolver().query(
					uri,
					ADV_UPLOAD_PROJECTION,
					AdvUploadTable.ADID + "=? AND " + AdvUploadTable.TIME
							+ "=?", new String[] { adId, dateStr }, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					int idColumn = cursor.getColumnIndex(AdvUploadTable._ID);
					int shownumColumn = cursor
							.getColumnIndex(AdvUploadTable.SHOWNUM);
					int clicknumColumn = cursor
							.getColumnIndex(AdvUploadTable.CLICKNUM);
					// The row id only marks that a row exists. The update below matches on adid
					// and date instead, so every row with that pair is changed.
					recordAdId = cursor.getString(idColumn);

					// Counts are stored as strings and parsed here, and a non-numeric value
					// throws, which the catch below turns into false. Both counters are
					// incremented but only the one named by recordType is written: with show 4,
					// click 2 and recordType 2, SHOWNUM becomes "5" and CLICKNUM stays 2.
					showNum = String.valueOf(Integer.parseInt(cursor
							.getString(shownumColumn)) + 1);
					clickNum = String.valueOf(Integer.parseInt(cursor
							.getString(clicknumColumn)) + 1);
		
				}
				cursor.close();
			}
			ContentValues values = new ContentValues();
			// 1 为点击，2 为展现
			if (recordType == 1
					&& clickNum != null) {
				values.put(AdvUploadTable.CLICKNUM, clickNum);

			} else if (recordType == 2
					&& showNum != null) {
				values.put(AdvUploadTable.SHOWNUM, showNum);
			} 
			if (recordAdId != null) {
				context.getContentResolver().update(uri,
						values,
						AdvUploadTable.ADID + "=? AND " + AdvUploadTable.TIME
								+ "=?", new String[] { adId, dateStr });
				isSuccess = true;
			} else {
				
				// On the first record for an adid and date, clickNum and showNum are still null,
				// so the row is inserted with the recorded count at 1 and the other at 0.
				values.put(AdvUploadTable.CLICKNUM, recordType == 1 ? "1" : "0");
				values.put(AdvUploadTable.SHOWNUM, recordType == 2 ? "1" : "0");
				values.put(AdvUploadTable.ADID, adId);
				values.put(AdvUploadTable.TIME, dateStr);
				context.getContentResolver().insert(uri, values);
				isSuccess = true;
		
			}
	
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean updateCounts(Context context, String adId, String dateStr, String shownum, String clicknum) {
		boolean isSuccess = false;
		String recordAdId = null;
		// Only overwrites an existing adid-and-date row with the given strings. When no such row
		// exists, nothing is inserted and false is returned.
		Uri uri = new AdvUploadTable().getContentUri(context);
		try {
			Cursor cursor = context.getContentResolver().query(
					uri,
					ADV_UPLOAD_PROJECTION,
					AdvUploadTable.ADID + "=? AND " + AdvUploadTable.TIME
							+ "=?", new String[] { adId, dateStr }, null);
			ContentValues values = new ContentValues();
			values.put(AdvUploadTable.CLICKNUM, clicknum);
			values.put(AdvUploadTable.SHOWNUM, shownum);	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					recordAdId = cursor.getString(0);
				}
				cursor.close();
			}
			if (recordAdId != null) {
				context.getContentResolver()
				.update(uri,
						values,
						AdvUploadTable.ADID + "=? AND " + AdvUploadTable.TIME
								+ "=?", new String[] { adId, dateStr });
				isSuccess = true;
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 
	 *  上传报告后，将当前计数减去已上传的计数写回数据库，多的部分在下次重新发送。
	 *
	 */
	public static final boolean settleCounts(Context context, List<UploadData> uploadDataList) {
		// True only when the list is non-empty and every detail was processed; a null or empty
		// list returns false. Each settled row is written at once, so an exception part-way leaves
		// the earlier rows already reduced.
		boolean isSuccess = false;
		
		try {
			Uri uri = new AdvUploadTable().getContentUri(context);
			
			if (uploadDataList != null && uploadDataList.size() >= 1) {
				for (UploadData uploadData : uploadDataList) {
					List<UploadDetailData> detailDataList = uploadData.getList();
					// getList must not be null. buildUploadReports always sets a list, possibly
					// empty.
					for (UploadDetailData uploadDetailData: detailDataList) {
						Cursor cursor = context.getContentResolver().query(
								uri,
								AdvUploadDao.ADV_UPLOAD_PROJECTION,
								AdvUploadTable.ADID + "=? AND " + AdvUploadTable.TIME
										+ "=?", new String[] { uploadDetailData.getAdid(), uploadData.getTime() }, null);
						
						if (cursor != null) {
							if (cursor.moveToFirst()) {

								int clicknumColumn = cursor
										.getColumnIndex(AdvUploadTable.CLICKNUM);
								int localShownnumber = Integer.parseInt(cursor.getString(cursor
										.getColumnIndex(AdvUploadTable.SHOWNUM)));
								int localClickNumber = Integer.parseInt(cursor.getString(clicknumColumn));
								// Example: a local show count of 10 with 7 in the sent report
								// writes 3 back, which keeps the 3 shows recorded after the report
								// was built for the next report.
								String needSettleShownum =  String.valueOf(localShownnumber - Integer.parseInt(uploadDetailData.getShownum()));
								String needSettleClicknum =  String.valueOf(localClickNumber - Integer.parseInt(uploadDetailData.getClicknum()));
								// updateCounts queries the row again and writes both counters,
								// matching on the same adid and date.
								AdvUploadDao.updateCounts(context, uploadDetailData.getAdid(), uploadData.getTime(), needSettleShownum, needSettleClicknum);
							}
							cursor.close();
						}
					}
				}
				isSuccess = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 把点击和展现都为0的广告上传状态记录删除
	 */
	public final static boolean deleteEmptyRecords(Context context) {
		// Matches the counters as the text '0', the form in which recordShowOrClick and
		// settleCounts write them. Rows of any status and date are removed.
		boolean isSuccess = false;
		
		try {
			Uri uri = new AdvUploadTable().getContentUri(context);
			context.getContentResolver().delete(uri,
					AdvUploadTable.SHOWNUM + "='0' AND "
							+ AdvUploadTable.CLICKNUM + "='0'", null);
			isSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}
