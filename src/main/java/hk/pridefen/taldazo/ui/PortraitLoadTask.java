/*
 * Loads a contact photo in the background and shows it in UserInfoActivity's portraitView. The
 * string passed to execute is used as the lookup filter. The bitmap travels through
 * publishProgress so that it is set on the UI thread.
 */
package hk.pridefen.taldazo.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import hk.pridefen.taldazo.network.ContactQueries;

class PortraitLoadTask extends AsyncTask<String, Bitmap, Void> {

    final UserInfoActivity activity;

    PortraitLoadTask(final UserInfoActivity activity) {
        this.activity = activity;
    }

    protected Void loadPortrait(String... params) {
        // Only the first argument is read; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String uri = params[0];
        final Bitmap photo = ContactQueries.loadContactPhotoByFilter(this.activity, uri);
        // A null photo is never published, so the portrait view keeps whatever image it already
        // shows.
        if (photo != null) {
            this.publishProgress(photo);
        }
        return null;
    }

    protected void showPortrait(Bitmap...bitmaps) {
        this.activity.portraitView.setImageBitmap(bitmaps[0]);
    }

    @Override
    protected Void doInBackground(String... params) {
        return loadPortrait(params);
    }

    @Override
    protected void onProgressUpdate(Bitmap... progress) {
        showPortrait(progress);
    }

}
