package hk.taldazo.common.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes a file that could not be read, so it is fetched again.
	 */
	public static void handleCorruptFile(String path) {
		new File(path).delete();
	}
}
