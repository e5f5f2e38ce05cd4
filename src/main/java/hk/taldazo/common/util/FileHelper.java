package hk.taldazo.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileHelper {

	/**
	 * External storage is mounted writable, or read-only when readOnlyOk.
	 */
	public static boolean hasExternalStorage(Context context, boolean readOnlyOk) {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| readOnlyOk && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isExternalStorageAvailable(Context context, boolean readOnlyOk) {
		return hasExternalStorage(context, readOnlyOk);
	}

	/**
	 * The cache folders on external storage can be cleared when it is there.
	 */
	public static boolean needsCacheClear(Context context, boolean readOnlyOk) {
		return hasExternalStorage(context, readOnlyOk);
	}

	public static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursively(child);
		file.delete();
	}
}
