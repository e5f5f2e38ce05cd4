/*
 * Reads the user's locally stored profile in the background to fill the More tab's header name and
 * avatar. The background step records the name in the activity's lastAccount. It then publishes
 * either the portrait thumbnail URL or, when there is none, the number's contact photo.
 * onProgressUpdate shows a bitmap directly and hands a URL to the image loader, and the returned
 * lastAccount becomes the header text.
 */
package hk.pridefen.taldazo.tab;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import hk.pridefen.taldazo.model.UserInfo;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.network.ContactQueries;

class MoreTabNameTask extends AsyncTask<Void, Object, String> {
    final MoreTabActivity activity;

    MoreTabNameTask(MoreTabActivity activity) {
        this.activity = activity;
    }

    protected String loadName(Void... params) {
        // With no stored profile, nothing is published and lastAccount keeps its earlier value,
        // which is then shown as the name.
        UserInfo userInfo = UserInfoStore.queryUserInfo(activity.username, activity);
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getName())) {
                // A null or empty name is stored as "", so lastAccount is not null once a profile
                // has been found.
                activity.lastAccount = "";
            } else {
                activity.lastAccount = userInfo.getName();
            }
            String imgUrl = userInfo.getPortraitThumbnailUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                // No portrait URL: fall back to the contact photo of the number.
                Bitmap bitmap = ContactQueries.loadContactPhotoByFilter(
                        activity, activity.username);
                if (bitmap != null) {
                    publishProgress(bitmap);
                }
            } else {
                publishProgress(imgUrl);
            }
        }
        return activity.lastAccount;
    }
    
    protected void showName(String name) {
        super.onPostExecute(name);
        activity.headerLabel.setText(name);
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadName(params);
    }

    @Override
    protected void onPostExecute(String name) {
        showName(name);
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        // Progress values come in two types: a Bitmap is shown as is, and a String is treated as
        // an image URL.
        Object val = values[0];
        if (val instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) val;
            activity.avatarImage.setImageBitmap(bitmap);
        }
        else if (val instanceof String) {
            String imgUrl = (String) val;
            if (TextUtils.isEmpty(imgUrl)) {
                new MoreTabAvatarTask(activity).execute(activity.username);
            }
            else {
                activity.imageLoader.displayImage(imgUrl, activity.avatarImage, 
                        activity.displayOptions);
            }
        }
    }
}
