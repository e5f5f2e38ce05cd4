/*
 * Uploads stored ad statistics in the background. It gathers per-hour reports from AdvUploadDao,
 * posts them as one JSON body to the stats URL, and settles the counts only when the server
 * answers "success".
 */
package hk.pridefen.taldazo.ads;

import android.os.AsyncTask;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.response.ResultParser;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.data.AdvUploadDao;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdUploadTask extends AsyncTask<Void, Void, String> {

	final AdUploadManager manager;

	AdUploadTask(AdUploadManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	protected String doInBackground(Void... params) {

		AdvUploadDao.deleteEmptyRecords(manager.context);
		HashSet<String> dates = AdvUploadDao.queryUploadTimes(manager.context);

		if (dates != null) {
			List<UploadData> reports = AdvUploadDao.buildUploadReports(
					manager.context, dates);
			if (reports != null && reports.size() > 0) {
				// set all row date to upload status(1)
				AdvUploadDao.updateStatus(manager.context, "0", "1");
				// Counters are reset before the post, so a failed post does not restore them.
				manager.resetCounters();
				try {
					JSONObject requestJson = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					for (UploadData uploadData : reports) {
						JSONArray items = new JSONArray();
						JSONObject time = new JSONObject();
						// The report time must be an epoch-millisecond string. parseLong throws
						// NumberFormatException otherwise, and only JSONException is caught here,
						// though finally still runs.
						time.put("timebyhour", DateUtils.format(Long
								.parseLong(uploadData.getTime()),
								"yyyy-MM-dd HH:00:00"));
						for (UploadDetailData data : uploadData.getList()) {
							JSONObject jo = new JSONObject();
							jo.put("id", data.getAdid());
							jo.put("show", data.getShownum());
							jo.put("click", data.getClicknum());
							items.put(jo);
						}
						time.put("items", items);
						jsonArray.put(time);
					}
					requestJson.put("records", jsonArray);
					String url = LabelFormatter
							.getHintText(manager.context, R.string.UPLOAD_STATS);
					ApiRequest ar = new ApiRequest(url, requestJson,
							new ResultParser());
					// The response is treated as a string, and only the exact text success leads
					// to settleCounts.
					Object response = NetUtil.postRequest(manager.context, ar);
					String result = (String) response;
					if (result != null && "success".equals(result)) {
						AdvUploadDao.settleCounts(manager.context, reports);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// select status is 1 ,then update status to 0
					AdvUploadDao.updateStatus(manager.context, "1", "0");
				}
			}
		}

		return null;
	}
}
