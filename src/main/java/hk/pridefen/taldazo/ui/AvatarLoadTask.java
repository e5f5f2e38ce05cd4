/*
 * Loads a contact photo for a phone number off the UI thread, scales it to the card's avatar size,
 * and shows it in the given image view. doInBackground delegates to loadAvatar, and onPostExecute
 * delegates to setAvatar.
 */
package hk.pridefen.taldazo.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import hk.taldazo.common.util.ImageUtils;
import hk.pridefen.taldazo.network.ContactQueries;

class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public AvatarLoadTask(ContactCard card, String number, ImageView thumbnail) {
        this.card = card;
        this.number = number;
        this.imageView = thumbnail;
    }

    final ContactCard card;

    private String number;

    private ImageView imageView;

    /**
     * Runs on the background thread. A null photo skips scaling and is returned as is.
     */
    protected Bitmap loadAvatar(Void... theParams) {
        Bitmap bitmap = ContactQueries.loadContactPhotoByFilter(card.activity, number);
        if (bitmap != null) {
            bitmap = ImageUtils.scaleBitmap(bitmap, card.avatarSize);
        }
        return bitmap;
    }

    protected void setAvatar(Bitmap result) {
        super.onPostExecute(result);
        // A null result leaves the view's current image in place.
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... theParams) {
        return loadAvatar(theParams);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        setAvatar(result);
    }
}
