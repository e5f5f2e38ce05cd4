/*
 * Filename filter for cache-folder listings that accepts every name except ".nomedia", so the
 * marker file is never deleted.
 */
package hk.pridefen.taldazo.adcache;

import java.io.File;
import java.io.FilenameFilter;

class NoMediaFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		boolean rc = true;
		if (filename.equals(".nomedia")) {
			rc = false;
		}
		return rc;
	}

}
