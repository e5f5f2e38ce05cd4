// Stands in for UIL's ImageLoadingListener under its short names (g_2 adapts it to the served listener).
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
	void a(String imageUri, View view);

	void a(String imageUri, View view, com.c.a.b.a.b failReason);

	void a(String imageUri, View view, Bitmap loadedImage);

	void b(String imageUri, View view);
}
