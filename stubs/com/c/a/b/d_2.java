// Stands in for UIL's DisplayImageOptions under its short name; holds the served options.
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {
	final DisplayImageOptions a;

	d_2(DisplayImageOptions options) {
		a = options;
	}
}
