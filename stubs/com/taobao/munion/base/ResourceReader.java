// Stands in for the Munion ad SDK's resource reader: opens the named asset.
package com.taobao.munion.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {
	public InputStream openStream(Context context, String name) throws IOException {
		return context.getAssets().open(name);
	}
}
