/*
 * Shows the cached adverts for slot "0" as images in a ViewFlipper inside the given container,
 * rotates them every 5000 ms and opens their targets on tap. refresh rebuilds the flipper from
 * AdvertDao and schedules message 1 on RotateHandler. The handler calls flipNext, which records an
 * impression for the current image, plays the next animation pair and shows the next child, then
 * reschedules itself while flipNext returns true. pause and resume toggle the running flag that
 * gates this chain. onClick records a click event, then starts either the in-app web activity or a
 * VIEW intent.
 */
package hk.pridefen.taldazo.adcache;

import hk.pridefen.taldazo.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import hk.pridefen.taldazo.MainActivity;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.data.AdvertDao;
import hk.pridefen.taldazo.ui.DynamicWebAappActivity;

import java.io.File;
import java.util.List;

public class AdBannerHelper implements View.OnClickListener {
    // In/out animation resource pairs, used in turn for each flip
    private static final int[][] ANIM_PAIRS = new int[][]{new int[]{R.anim.push_left_in, R.anim.push_left_out}, new int[]{R.anim.push_up_in, R.anim.push_up_out}, new int[]{R.anim.fade_in, R.anim.fade_out}, new int[]{R.anim.push_right_in, R.anim.push_right_out}, new int[]{R.anim.push_down_in, R.anim.push_down_out}, new int[]{R.anim.zoom_in, R.anim.zoom_out}, new int[]{R.anim.flip_in, R.anim.flip_out}};
    private final Activity activity;
    private final RotateHandler handler;
    /**
     * Position in ANIM_PAIRS for the next flip. flipNext wraps it back to 0 once it reaches the
     * array length of 7.
     */
    private int flipIndex = 0;
    /**
     * Cleared by pause and set by resume. While it is false, flipNext returns false, so
     * RotateHandler stops rescheduling.
     */
    private boolean running = true;
    /**
     * Null when the last refresh found no adverts. flipNext checks this before touching it.
     */
    private ViewFlipper flipper = null;
    private final ViewGroup container;

    private AdUploadManager adManager;

    public AdBannerHelper(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.handler = new RotateHandler(activity, this);
        this.adManager = new AdUploadManager(activity);
    }

    /**
     * Rebuilds everything from scratch. Pending message 1 is removed first so that a queued flip
     * never runs while the flipper is being replaced.
     */
    private synchronized void refresh() {
        int visibleItems = 0;
        this.container.removeAllViews();
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        // A null or empty result leaves the container empty and the flipper null, with no rotation
        // scheduled. The container's visibility and tag are left as they were.
        List<AdDetailData> items = AdvertDao.queryAdverts(this.activity, String.valueOf(0), Boolean.valueOf(true));
        if (items == null || items.size() == 0) {
            this.flipper = null;
            return;
        }
        ViewFlipper oldFlipper = this.flipper;
        ViewFlipper flipper = new ViewFlipper(this.activity);
        this.flipper = flipper;
        this.container.removeAllViews();
        this.container.addView(flipper, -1, -1);
        for (AdDetailData item : items) {
            // The advert's own image file name is used first. When it is empty, the path
            // AdImageCache derives for the advert's image field is used instead.
            String imgPath = item.getImageFileName();
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = AdImageCache.getCachedFilePath(this.activity, String.valueOf(0), item.getImage());
            }
            // Adverts whose file is missing or fails to decode are skipped. visibleItems can
            // therefore be smaller than items.size(), and can be 0.
            if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                if (bmp != null) {
                    ImageView imgView = new ImageView(this.activity);
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setImageBitmap(bmp);
                    // The tag carries the advert so that onClick and flipNext can read it back
                    // from the view.
                    imgView.setTag(item);
                    imgView.setOnClickListener(this);
                    flipper.addView(imgView, -1, -1);
                    visibleItems++;
                }
            }
        }
        // When at least one image loaded, the banner is shown, tagged and the tab bar hidden.
        // Otherwise the banner is hidden, untagged and the tab bar shown.
        if (visibleItems > 0) {
            this.container.setVisibility(View.VISIBLE);
            this.container.setTag("AdBannerHelper");
            if (MainActivity.isInstantiated()) {
                MainActivity.getInstance().setTabBarVisible(false);
            }
        } else {
            this.container.setVisibility(View.GONE);
            this.container.setTag(null);
            if (MainActivity.isInstantiated()) {
                MainActivity.getInstance().setTabBarVisible(true);
            }
        }
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        // The first flip comes 5000 ms later, and only while running, so a refresh made while
        // paused does not restart rotation.
        if (visibleItems > 0 && this.running) {
            this.handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Returns true only when it advanced; RotateHandler reschedules only on true. Example: with
     * flipIndex 7, nextIndex becomes 0, the push_left pair is used and flipIndex becomes 1.
     */
    final boolean flipNext() {
        if (this.flipper == null || !this.running) {
            return false;
        }
        int nextIndex = this.flipIndex;
        if (nextIndex >= ANIM_PAIRS.length) {
            nextIndex = 0;
        }
        View view = this.flipper.getCurrentView();

        if (running && view != null) {
            // The impression, event type 2, is recorded for the view being rotated away, read
            // before showNext changes the current view.
            AdDetailData adData = (AdDetailData) view.getTag();
            if (adData != null) {
                adManager.recordAdEvent(String.valueOf(adData.getId()), 2);
            }
        }

        this.flipIndex = nextIndex + 1;
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.activity, ANIM_PAIRS[nextIndex][0]));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.activity, ANIM_PAIRS[nextIndex][1]));
        this.flipper.showNext();
        return true;
    }

    /**
     * load and reload both just rebuild through refresh.
     */
    public void load() {
        refresh();
    }

    public void reload() {
        refresh();
    }

    /**
     * If the flipper is already built, message 1 is sent with no delay, so the first flip happens
     * at once. Otherwise the banner is rebuilt.
     */
    public void resume() {
        this.running = true;
        if (this.container.getChildCount() > 0) {
            if (!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessage(1);
            }
        } else {
            refresh();
        }
    }

    public void pause() {
        this.running = false;
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Adverts without a click url are ignored. The click, event type 1, is recorded before
        // launching. Action 0 opens DynamicWebAappActivity with a "url" extra, action 1 opens a
        // VIEW intent, and any other value records the click but opens nothing.
        AdDetailData item = (AdDetailData) v.getTag();
        if (item == null || TextUtils.isEmpty(item.getClickurl())) {
            return;
        }
        adManager.recordAdEvent(String.valueOf(item.getId()), 1);

        String url = item.getClickurl();
        int action = item.getClickAction();
        if (action == 0) {
            Intent intent = new Intent(this.activity, DynamicWebAappActivity.class);
            intent.putExtra("url", url);
            this.activity.startActivity(intent);
        } else if (action == 1) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(it);
        }
    }
}
