/*
 * Receives image loader callbacks for the More tab and puts each finished bitmap on the matching
 * ad slot. A slot matches when its tag equals the loaded URI, so each slot's tag must be set to
 * the exact URI it requested before loading. A URI tagged on no slot is dropped, and the start,
 * failure and cancellation callbacks are ignored.
 */
package hk.pridefen.taldazo.tab;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MoreTabImageListener implements ImageLoadingListener {
    final MoreTabActivity activity;

    MoreTabImageListener(MoreTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        // Slots are tested in order from adSlot0 to adSlot13, and only the first match is set. For
        // example, a bitmap for a URI tagged on adSlot2 fails the tests on slots 0 and 1 and lands
        // on slot 2. If two slots share a URI, only the lower-numbered one gets the bitmap.
        // Because equals is called on the URI, a slot with a null tag just fails to match.
        if (uri.equals(activity.adSlot0.getTag())) {
            activity.setCompoundBitmap(activity.adSlot0, bitmap);
        }
        else if (uri.equals(activity.adSlot1.getTag())) {
            activity.setCompoundBitmap(activity.adSlot1, bitmap);
        }
        else if (uri.equals(activity.adSlot2.getTag())) {
            activity.setCompoundBitmap(activity.adSlot2, bitmap);
        }
        else if (uri.equals(activity.adSlot3.getTag())) {
            activity.setCompoundBitmap(activity.adSlot3, bitmap);
        }
        else if (uri.equals(activity.adSlot4.getTag())) {
            activity.setCompoundBitmap(activity.adSlot4, bitmap);
        }
        else if (uri.equals(activity.adSlot5.getTag())) {
            activity.setCompoundBitmap(activity.adSlot5, bitmap);
        }
        else if (uri.equals(activity.adSlot6.getTag())) {
            activity.setCompoundBitmap(activity.adSlot6, bitmap);
        }
        else if (uri.equals(activity.adSlot7.getTag())) {
            activity.setCompoundBitmap(activity.adSlot7, bitmap);
        }
        else if (uri.equals(activity.adSlot8.getTag())) {
            activity.setCompoundBitmap(activity.adSlot8, bitmap);
        }
        else if (uri.equals(activity.adSlot9.getTag())) {
            activity.setCompoundBitmap(activity.adSlot9, bitmap);
        }
        else if (uri.equals(activity.adSlot10.getTag())) {
            activity.setCompoundBitmap(activity.adSlot10, bitmap);
        }
        else if (uri.equals(activity.adSlot11.getTag())) {
            activity.setCompoundBitmap(activity.adSlot11, bitmap);
        }
        else if (uri.equals(activity.adSlot12.getTag())) {
            activity.setCompoundBitmap(activity.adSlot12, bitmap);
        }
        else if (uri.equals(activity.adSlot13.getTag())) {
            activity.setCompoundBitmap(activity.adSlot13, bitmap);
        }
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
        // Ignored.
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        // Ignored.
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
        // Ignored.
    }
}
