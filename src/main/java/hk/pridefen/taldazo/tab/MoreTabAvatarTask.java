/*
 * Looks up the contact photo for the phone number given as the first execute argument, on a
 * background thread. Only if a photo is found is it published, so the UI thread can set it on the
 * More tab's avatar image. With no photo, the avatar keeps its current image.
 */
package hk.pridefen.taldazo.tab;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import hk.pridefen.taldazo.network.ContactQueries;

class MoreTabAvatarTask extends AsyncTask<String, Bitmap, Void> {
    final MoreTabActivity activity;

    MoreTabAvatarTask(MoreTabActivity activity) {
        this.activity = activity;
    }

    protected Void loadAvatar(String... numbers) {
        final String phone = numbers[0];
        Bitmap bitmap = ContactQueries.loadContactPhotoByFilter(activity, phone);
        if (bitmap != null) {
            publishProgress(bitmap);
        }
        return null;
    }
    
    protected void showAvatar(Bitmap... values) {
        Bitmap bitmap = values[0];
        activity.avatarImage.setImageBitmap(bitmap);
    }

    @Override
    protected Void doInBackground(String... numbers) {
        return loadAvatar(numbers);
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        showAvatar(values);
    }
}
