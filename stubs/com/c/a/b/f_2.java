// Stands in for UIL's DisplayImageOptions.Builder under its short name; hands on to the served builder.
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class f_2 extends DisplayImageOptions.Builder {
	public f_2 a(int imageRes) {
		showImageOnLoading(imageRes);
		return this;
	}

	public f_2 b(int imageRes) {
		showImageForEmptyUri(imageRes).showImageOnFail(imageRes);
		return this;
	}

	public f_2 a() {
		cacheInMemory(true);
		return this;
	}

	public f_2 b() {
		cacheOnDisk(true);
		return this;
	}

	public f_2 a(BitmapDisplayer displayer) {
		displayer(displayer);
		return this;
	}

	public d_2 c() {
		return new d_2(build());
	}
}
