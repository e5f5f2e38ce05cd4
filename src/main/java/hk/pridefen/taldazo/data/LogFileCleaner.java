/*
 * Deletes per-user log files under external storage at <root>/<userNumber>/log/, keeping any entry
 * whose name begins with the date string for today or for any of the three previous days.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import hk.taldazo.common.util.DateUtils;

public class LogFileCleaner {
	public static void deleteOldLogs(Context context, String userNumber) {
		String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
				+ userNumber + "/log/";
		File directory = new File(path);
		if (!directory.exists() || !directory.isDirectory()) {
			return;
		}

		File[] logFiles = directory.listFiles();
		// listFiles yields null when the directory can't be read, so both null and empty end the
		// call with nothing deleted.
		if (logFiles == null || logFiles.length == 0) {
			return;
		}

		String today = DateUtils.getDateString();
		String oneDayBefore = DateUtils.getDateString(-1);
		String twoDayBefore = DateUtils.getDateString(-2);
		String threeDayBefore = DateUtils.getDateString(-3);
		for (int i = 0; i < logFiles.length; i++) {
			File currentFile = logFiles[i];
			if (currentFile.getName().startsWith(today)
					|| currentFile.getName().startsWith(oneDayBefore)
					|| currentFile.getName().startsWith(twoDayBefore)
					|| currentFile.getName().startsWith(threeDayBefore)) {
				continue;
			} else {
				try {
					// An exception from one delete is printed and the loop continues with the next
					// file.
					currentFile.delete();
				} catch(Throwable ex) {
					ex.printStackTrace();
				}
			}	
		}
	}
}
