/*
 * Counts ad shows and clicks and starts an upload of stored statistics once enough have built up.
 * recordAdEvent stores each event through AdvUploadDao under the current hour key, then bumps a
 * show or click counter kept in default shared preferences. AdUploadTask resets both counters when
 * it sends records.
 */
package hk.pridefen.taldazo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.AdvUploadDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdUploadManager {
	Context context;
	private long offset;
	private SharedPreferences prefs;

	public AdUploadManager(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The time offset is read once here, so later changes to that preference are not seen by
		// this instance.
		offset = prefs.getLong(context.getString(R.string.time_offset), 0);
	}

	private String currentHourKey() {
		// Adds the offset, then formats with minutes and seconds fixed at zero to cut the time
		// down to the hour. For example, 14:37:12 becomes 14:00:00 of the same day before
		// DateUtils.parse turns it back into a number.
		long now = new Date(System.currentTimeMillis()).getTime();
		now += offset;
		String str = new SimpleDateFormat("yyyy-MM-dd HH:00:00")
				.format(new Date(now));
		return String.valueOf(DateUtils.parse(str));
	}

	final void resetCounters() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(context.getString(R.string.adv_show), 0);
		editor.putInt(context.getString(R.string.adv_click), 0);
		editor.commit();
	}

	/**
	 * Uploads pending records.
	 */
	public void uploadPending() {
		if (MessageHelper.isNetworkAvailable(context)) {
			new AdUploadTask(this).execute();
		}
	}

	/**
	 * Store records then send them when satisfies conditions.
	 */
	public void recordAdEvent(String adId, int eventType) {
		// Counters move only when the DAO reports that the event was recorded. Type 2 counts shows
		// with a threshold of 100, type 1 counts clicks with a threshold of 5, and other types are
		// stored but not counted. Without a network the counter keeps growing, so each later event
		// retries the upload.
		if (AdvUploadDao.recordShowOrClick(context, adId,
				currentHourKey(), eventType)) {
			int shows = prefs.getInt(context.getString(R.string.adv_show), 0);
			int clicks = prefs.getInt(context.getString(R.string.adv_click), 0);

			if (eventType == 2) {
				Logger.debug("AdvUpload", "show-->" + (shows + 1) + "-->" + adId);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(context.getString(R.string.adv_show), shows + 1);
				editor.commit();
				if (prefs.getInt(context.getString(R.string.adv_show), 0) >= 100) {
					if (MessageHelper.isNetworkAvailable(context)) {
						Logger.debug("AdvUpload", "show100Upload");
						new AdUploadTask(this).execute();
					}
				}
			} else if (eventType == 1) {
				Logger.debug("AdvUpload", "click-->" + (clicks + 1) + "-->" + adId);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(context.getString(R.string.adv_click),
						clicks + 1);
				editor.commit();
				if (prefs.getInt(context.getString(R.string.adv_click), 0) >= 5) {
					if (MessageHelper.isNetworkAvailable(context)) {
						Logger.debug("AdvUpload", "click5Upload");
						new AdUploadTask(this).execute();
					}
				}
			}
		}
	}

}
