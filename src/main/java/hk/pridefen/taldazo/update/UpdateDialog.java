/*
 * Offers a new app version and downloads and installs it. showUpdatePrompt asks the user;
 * confirming calls startDownload, which checks external storage, picks a file path, starts a
 * DownloadTask and shows a progress dialog. The task calls downloadFile on a worker thread, which
 * streams the file over HTTP and reports progress and results through handler. UpdateHandler then
 * updates dialogs on the UI thread and launches the installer, while the listeners and handler
 * share the dialog, progressDialog and downloadTask fields.
 */
package hk.pridefen.taldazo.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.CryptoUtils;
import hk.taldazo.common.util.DialogStyler;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.config.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialog {
	/**
	 * The update prompt; set by showUpdatePrompt and nulled wherever it is dismissed, so a
	 * non-null value means it may still be showing.
	 */
	AlertDialog dialog = null;
	final Activity activity;
	private final Settings appInfo;
	final String url;
	final String expectedHash;
	/**
	 * Expected size in bytes, used for the free-space check, the progress maximum and the
	 * completion check.
	 */
	final int fileSize;
	private final String versionName;

	ProgressDialog progressDialog ;
	/**
	 * Set by startDownload and cleared on cancel, on finish, or when the handler reports a
	 * failure.
	 */
	DownloadTask downloadTask = null;
	final private String appName;

	DialogInterface.OnClickListener cancelListener = new CancelDownloadListener(this);
	/**
	 * The handler binds to the looper of the thread that builds UpdateDialog, so messages sent
	 * from the worker thread are handled there.
	 */
	Handler handler = new UpdateHandler(this);

	public UpdateDialog(Activity activity, Settings appInfo,
			String appName, String versionName, String url, int fileSize, String expectedHash) {
		this.activity = activity;
		this.appInfo = appInfo;
		this.appName = appName;
		this.url = url;
		this.expectedHash = expectedHash;
		this.fileSize = fileSize;
		
		this.versionName = versionName;
	}

	private static int connectTimeout = 12000;
	/**
	 * 30 * 60000 ms is a 30-minute read timeout.
	 */
	private static int readTimeout = 30 * 60000;

	/**
	 * Returns 0 when the size matches and the checksum passes or is absent, 1 on more bytes than
	 * expected, 2 on checksum mismatch (file deleted), 3 when short, 4 when cancelled, and -1 on
	 * any exception.
	 */
	final int downloadFile(final DownloadTask downloadTask,
			final String httpProxy, final String requestUrl,
			final String fileName, DownloadState state, String expectedChecksum) {
		InputStream iStream = null;
		FileOutputStream oStream = null;
		HttpURLConnection conn = null;
		try {
			if (TextUtils.isEmpty(httpProxy)) {
				conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			} else {
				String host = String.format("%s:%d", httpProxy, 80);
				int beginOfHostName = requestUrl.indexOf("//") + 2; // Skip the double
																// slash
				String hostName = requestUrl.substring(beginOfHostName,
						requestUrl.indexOf("/", beginOfHostName));
				String requestedUrl = requestUrl.replace(hostName, host);
				conn = (HttpURLConnection) new URL(requestedUrl)
						.openConnection();
				conn.setRequestProperty("X-Online-Host", hostName);
				conn.setRequestProperty("User-Agent",
						System.getProperty("microedition.profiles"));
				conn.setRequestProperty("Content-Type",
						"application/octet-stream");
			}
			// Resumes from the bytes already saved: a position of 5000 sends "bytes=5000-".
			if (state.getPosition() > 0) {
				conn.setRequestProperty("Range", "bytes=" + state.getPosition()
						+ "-");
			}
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			handler.sendEmptyMessage(0);
			iStream = conn.getInputStream();
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// When resuming, append so the saved bytes stay; otherwise truncate and start the file
			// afresh.
			if (state.getPosition() > 0) {
				oStream = new FileOutputStream(fileName, true);
			} else {
				oStream = new FileOutputStream(fileName);
			}

			Logger.debug("UpdateDialog", "Range=" + conn.getHeaderField("Range"));
			Logger.debug("UpdateDialog",
					"Content-Range=" + conn.getHeaderField("Content-Range"));
			state.setResponseCode(conn.getResponseCode());

			int bytesRead;
			byte[] buffer = new byte[1024];
			// Each chunk is written, added to the digest and position, and message 2 advances the
			// progress bar by one unit; the loop ends when read returns -1.
			do {
				bytesRead = iStream.read(buffer);
				if (bytesRead > 0) {
					oStream.write(buffer, 0, bytesRead);
					state.updateDigest(buffer, 0, bytesRead);
					handler.sendEmptyMessage(2);
				}
				// Checked after every read, so cancelling stops within one chunk and leaves the
				// partial file in place.
				if (downloadTask.isCancelled()) {
					oStream.close();
					return 4;
				}
			} while (bytesRead > 0);
			oStream.close();
			Logger.debug("UpdateDialog", "FilePosition Ended=" + state.getPosition());
			iStream.close();
			handler.sendEmptyMessage(7);
			// With a fileSize of 2048, a position of 3000 returns 1 and 1500 returns 3, after
			// which DownloadTask calls again with "bytes=1500-".
			if (state.getPosition() > state.getFileSize()) {
				return 1;
			}
			if (state.getPosition() < state.getFileSize()) {
				return 3;
			}
			// The checksum is verified only when an expected value is given and the byte count
			// matched.
			if (!TextUtils.isEmpty(expectedChecksum)
					&& !state.digestMatches(expectedChecksum)) {
				file.delete();
				return 2;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Calls setProgressNumberFormat by reflection where the method exists; any failure is ignored
	 * and the default format stays, and the "k" suffix matches progress units of 1024 bytes.
	 */
	private static void applyProgressNumberFormat(ProgressDialog pd) {
		try {
			Method f = pd.getClass().getMethod("setProgressNumberFormat", String.class);
			f.setAccessible(true);
			f.invoke(pd, "%dk/%dk");
		} catch (Exception ignore) {
		}
	}

	final void showProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIcon(R.drawable.icon);
		String msg = activity.getString(R.string.downloading_new_version, appName);
		progressDialog.setTitle(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getString(R.string.download_completes_indicator));
		// Integer division: 5000 bytes gives a maximum of 4.
		int max = fileSize / 1024;
		progressDialog.setMax(max);
		progressDialog.setButton(activity.getString(R.string.cancel), cancelListener);
		// Back cannot close it; only the cancel button, which stops the task, can.
		progressDialog.setCancelable(false);
		try {
			progressDialog.show();
			applyProgressNumberFormat(progressDialog);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread; it returns with a message and no download if storage is not mounted
	 * or lacks room.
	 */
	final void startDownload() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MessageHelper.showMessage(activity,
					R.string.insert_sd_card_first);
			return;
		}
		File rootDir = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(rootDir.getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		long availableBlocks = statFs.getAvailableBlocks();
		// For example, 1000 available blocks of 4096 bytes give 4,096,000 free bytes.
		long freeBytes = availableBlocks * blockSize;
		if (fileSize > freeBytes) {
			MessageHelper.showMessage(activity, R.string.space_insufficient);
			return;
		}

		String baseDir = rootDir.getAbsoluteFile() + File.separator
				+ activity.getString(R.string.taldazo_folder);
		File dir = new File(baseDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the first 10 characters of the URL's MD5, so the same URL always maps to the
		// same file; an empty hash falls back to a fixed name.
		String md5String = CryptoUtils.md5(this.url);
		if (TextUtils.isEmpty(md5String))
			md5String = "taldazo";
		else
			md5String = md5String.substring(0, 10);
		String fileName = baseDir + File.separator + md5String
				+ ".apk";
		downloadTask = new DownloadTask(this);
		// Handler messages from the task queue on this same thread, so they are handled only after
		// showProgressDialog below has created the progress dialog.
		downloadTask.execute(fileName);
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		showProgressDialog();
	}

	/**
	 * Confirm goes to StartDownloadListener and refuse to DismissListener; errors from showing are
	 * only printed.
	 */
	public void showUpdatePrompt() {
		String s = activity.getString(R.string.new_version_found, appName, this.versionName);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.new_version_found_title);
		builder.setMessage(s);
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.new_version_download_confirm,
				new StartDownloadListener(this));
		builder.setNegativeButton(R.string.new_version_download_refuse,
				new DismissListener(this));
		builder.setCancelable(true);
		try {
			this.dialog = builder.show();
			DialogStyler.apply(this.dialog);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
