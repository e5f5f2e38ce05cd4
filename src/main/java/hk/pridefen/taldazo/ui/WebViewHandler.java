package hk.pridefen.taldazo.ui;

/**
 * WebPageClient for the dynamic web screen.
 */
class WebViewHandler extends WebPageClient {

	WebViewHandler(DynamicWebAappActivity activity) {
		super(activity);
	}
}
