// Stands in for Universal Image Loader's ImageLoader under its short name; hands on to the served UIL 1.9.5.
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class g_2 extends ImageLoader {
	private static g_2 instance;

	public static synchronized g_2 a() {
		if (instance == null) instance = new g_2();
		return instance;
	}

	public void a(h config) {
		init(config.a);
	}

	public void a(String uri, ImageView view, d_2 options) {
		displayImage(uri, view, options.a);
	}

	public void a(String uri, d_2 options, com.c.a.b.f.a_2 listener) {
		loadImage(uri, options.a, wrap(listener));
	}

	public void a(String uri, ImageView view, ImageSize size, d_2 options, com.c.a.b.f.a_2 listener) {
		displayImage(uri, new ImageViewAware(view), options.a, size, wrap(listener), null);
	}

	public void displayImage(String uri, ImageView view, d_2 options, com.c.a.b.f.a_2 listener) {
		displayImage(uri, view, options.a, wrap(listener));
	}

	private static ImageLoadingListener wrap(final com.c.a.b.f.a_2 l) {
		return new ImageLoadingListener() {
			public void onLoadingStarted(String uri, View view) { l.a(uri, view); }
			public void onLoadingFailed(String uri, View view, FailReason reason) { l.a(uri, view, new com.c.a.b.a.b(reason)); }
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) { l.a(uri, view, bitmap); }
			public void onLoadingCancelled(String uri, View view) { l.b(uri, view); }
		};
	}
}
