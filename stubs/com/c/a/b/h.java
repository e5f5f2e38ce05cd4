// Stands in for UIL's ImageLoaderConfiguration under its short name; holds the served configuration.
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
	final ImageLoaderConfiguration a;

	h(ImageLoaderConfiguration config) {
		a = config;
	}
}
