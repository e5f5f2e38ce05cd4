package hk.pridefen.taldazo.ui;

/**
 * WebDownloadListener for the plain web screen.
 */
class WebDownloadListener2 extends WebDownloadListener {

	WebDownloadListener2(WebActivity activity) {
		super(activity);
	}
}
