/*
 * Puts one advert from a slot into a single ImageView and handles taps on it. Each bind resets the
 * view to a placeholder and picks the next advert in turn using a static counter seeded from
 * Settings.getAdIndex. It shows the cached bitmap and records an impression, or starts an
 * AdDownloader when the image is not on disk. onClick records a click and opens the advert's
 * target.
 */
package hk.pridefen.taldazo.adcache;

import hk.pridefen.taldazo.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.data.AdvertDao;
import hk.pridefen.taldazo.ui.DynamicWebAappActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdViewBinder implements View.OnClickListener {
    /**
     * Static, so one rotation position is shared by every instance and every slot. The value -1
     * means it has not been seeded yet.
     */
    private static final AtomicReference<Integer> lastIndex = new AtomicReference(Integer.valueOf(-1));
    final Context context;
    final int slotId;
    private final Settings settings;

    private AdUploadManager adStore;

    public AdViewBinder(Context context, Settings account, int slotId) {
        this.context = context;
        this.settings = account;
        this.slotId = slotId;
        adStore = new AdUploadManager(context);
    }

    public AdDetailData bind(ImageView imageView) {
        return bindWithListener(imageView, null);
    }

    /**
     * Returns the chosen advert even when only the placeholder is shown, and null when the slot
     * has none. A non-null listener replaces this object as the click handler.
     */
    public AdDetailData bindWithListener(ImageView imageView, View.OnClickListener l) {
        AdDetailData adData = null;
        imageView.setImageResource(R.drawable.ad_placeholder);
        imageView.setTag(null);
        if (l != null) {
            imageView.setOnClickListener(l);
        } else {
            imageView.setOnClickListener(this);
        }
        List<AdDetailData> items = AdvertDao.queryAdvertsWithImage(this.context, String.valueOf(this.slotId), true);
        if (items != null && items.size() != 0) {
            // Example: with lastIndex 3 and 3 adverts, i resets to 0, advert 0 is shown and
            // lastIndex becomes 1.
            int i = lastIndex.get().intValue();
            if (i == -1) {
                i = this.settings.getAdIndex();
            }
            if (i >= items.size() || i == -1) {
                i = 0;
            }
            adData = items.get(i);
            lastIndex.set(Integer.valueOf(i + 1));
            // The next position is also written to Settings, through setRetryCount.
            this.settings.setRetryCount(i + 1);
            imageView.setTag(adData);
            String img_path = adData.getImageFileName();
            if (img_path != null && new File(img_path).exists()) {
                Bitmap bm = BitmapFactory.decodeFile(img_path);
                if (bm != null) {
                    imageView.setImageBitmap(bm);

                    // The impression, event type 2, is skipped for adverts whose getMyindex is 3.
                    if (adData.getMyindex() != 3) {
                        adStore.recordAdEvent(String.valueOf(adData.getId()), 2);
                    }

                    return adData;
                }
            }
            // Image not cached yet: download it in the background
            new Thread(new AdDownloader(this, adData)).start();
        }
        return adData;
    }

    @Override
    public void onClick(View v) {
        // Same dispatch as the banner: action 0 opens the in-app web activity and action 1 opens a
        // VIEW intent. The log line is written only when the advert or its click url is missing.
        AdDetailData advert = (AdDetailData) v.getTag();
        if (advert != null && !TextUtils.isEmpty(advert.getClickurl())) {

            adStore.recordAdEvent(String.valueOf(advert.getId()), 1);

            String clickurl = advert.getClickurl();
            int clickAction = advert.getClickAction();
            if (clickAction == 0) {
                Intent intent = new Intent(this.context, DynamicWebAappActivity.class);
                intent.putExtra("url", clickurl);
                this.context.startActivity(intent);
                return;
            } else if (clickAction == 1) {
                Uri uri = Uri.parse(clickurl);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                this.context.startActivity(it);
                return;
            } else {
                return;
            }
        }
        Logger.log("AdvUpload", "Clickurl null");
    }
}
