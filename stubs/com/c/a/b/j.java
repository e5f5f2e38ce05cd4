// Stands in for UIL's ImageLoaderConfiguration.Builder under its short name; hands on to the served builder.
package com.c.a.b;

import android.content.Context;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class j extends ImageLoaderConfiguration.Builder {
	public j(Context context) {
		super(context);
	}

	public j a(int priority) {
		threadPriority(priority);
		return this;
	}

	public j a() {
		denyCacheImageMultipleSizesInMemory();
		return this;
	}

	public j a(FileNameGenerator generator) {
		diskCacheFileNameGenerator(generator);
		return this;
	}

	public j a(com.c.a.b.a.h type) {
		tasksProcessingOrder(QueueProcessingType.valueOf(type.name()));
		return this;
	}

	public h b() {
		return new h(build());
	}
}
