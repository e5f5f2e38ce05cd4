/*
 * Uploads a chosen portrait file and records its URLs for the activity's user. The local file path
 * is saved first as both the full and the thumbnail URL. It is replaced by the server's two URLs
 * only when the upload returns a map.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.xmpp.MessageNetUtils;

class PortraitUploadTask extends AsyncTask<Void, Integer, Void> {

    final UserInfoActivity activity;
    /**
     * Path of the image file on the device; it is both the upload source and the interim value for
     * both stored URLs.
     */
    final String filePath;

    PortraitUploadTask(final UserInfoActivity activity, final String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    protected Void uploadPortrait(Void... params) {
        // Save current path as url for now
        UserInfoStore.savePortraitUrls(this.activity, this.activity.username, this.filePath, this.filePath);
        String requestLabel = LabelFormatter.getTitledText(this.activity, R.string.label_upload_portrait);
        Map<String, String> urls = MessageNetUtils.uploadPortrait(this.activity, requestLabel, new File(this.filePath), this.activity.username);
        // A null map leaves the local path saved as both URLs. A map missing a key stores null for
        // that URL.
        if (urls != null) {
            UserInfoStore.savePortraitUrls(this.activity, this.activity.username, urls.get("portraitUrl"), urls.get("portraitThumbnailUrl"));
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return uploadPortrait(params);
    }
}
