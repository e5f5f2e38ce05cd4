/*
 * Runnable that calls refreshCache on one AdImageCache; startCaching hands it to a new thread.
 */
package hk.pridefen.taldazo.adcache;

// refresh cache
class CacheTask implements Runnable {
	final AdImageCache cache;

	CacheTask(AdImageCache cache) {
		super();
		this.cache = cache;
	}

	@Override
	public void run() {

		this.cache.refreshCache();

	}
}
