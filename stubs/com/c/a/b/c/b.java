// Stands in for UIL's RoundedBitmapDisplayer under its short name.
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b extends RoundedBitmapDisplayer {
	public b(int cornerRadius) {
		super(cornerRadius);
	}
}
