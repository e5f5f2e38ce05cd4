/*
 * Background job started by AdViewBinder when an advert's image is not on disk. It resolves the
 * slot's directory and hands it to AdImageCache.cacheAdAlternate for that advert.
 */
package hk.pridefen.taldazo.adcache;

import hk.pridefen.taldazo.ads.AdDetailData;

import java.io.File;

class AdDownloader implements Runnable {
    final AdViewBinder binder;
    final AdDetailData ad;

    AdDownloader(AdViewBinder binder, AdDetailData ad) {
        this.binder = binder;
        this.ad = ad;
    }

    @Override
    public void run() {
        String adPath = AdDirectories.getAdDirectory(this.binder.context, String.valueOf(this.binder.slotId));
        File adDir = new File(adPath);
        if (!adDir.exists()) {
            adDir.mkdirs();
        }
        AdImageCache.cacheAdAlternate(this.binder.context, adPath, this.ad);
    }
}
