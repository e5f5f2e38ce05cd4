/*
 * Image loading callback for member avatars. When a photo finishes loading, it puts the bitmap
 * into whichever view in the list currently carries the same "+" tag, so recycled rows get the
 * right photo. Start, failure and cancellation are ignored.
 */
package hk.pridefen.taldazo.conference;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.view.ViewGroup;
import android.widget.ImageView;

class GroupMemberImageListener implements ImageLoadingListener {

    final GroupMemberAdapter adapter;
    final ViewGroup parent;

    GroupMemberImageListener(final GroupMemberAdapter adapter, final ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Object obj = view.getTag();
        // String.valueOf turns a missing tag into the text "null", which fails the prefix test
        // below.
        String tag = String.valueOf(obj);
        if (tag != null && tag.startsWith("+")) {
            // Searches the list by tag. If the row has since been rebound to another contact, no
            // view matches and the bitmap is dropped.
            ImageView loadedView = (ImageView) parent.findViewWithTag(tag);
            if (loadedView != null) {
                loadedView.setImageBitmap(loadedImage);
            }
        }
    } 

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public void onLoadingCancelled(String imageUri, View view) {}
}
