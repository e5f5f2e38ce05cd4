/*
 * Returns the directory path for one ad slot's cached images, creating it if needed. It uses a
 * folder under external storage when that is mounted, and the app's internal files directory
 * otherwise.
 */
package hk.pridefen.taldazo.adcache;

import hk.pridefen.taldazo.R;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AdDirectories {
    protected static String getAdDirectory(Context context, String adsId) {
        // Example: adsId "0" gives the folder name "ad0s".
        String imgDir = String.format("ad%1$ss", new Object[]{adsId});
        String adsDir;
        File dir;
        if (Environment.getExternalStorageState().equals("mounted")) {
            String appname = context.getString(R.id.app_folder);
            adsDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + appname + File.separator + imgDir;
            dir = new File(adsDir);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; the path is returned either way.
                dir.mkdirs();
            }
            // Keeps the cached images out of the media gallery
            String flagFile = adsDir + File.separator + ".nomedia";
            File f = new File(flagFile);
            if (!f.exists()) {
                try {
                    // Failing to create the marker file is only printed; the path is still
                    // returned.
                    f.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            adsDir = context.getFilesDir().getAbsolutePath() + File.separator + imgDir;
            dir = new File(adsDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return adsDir;
    }
}
