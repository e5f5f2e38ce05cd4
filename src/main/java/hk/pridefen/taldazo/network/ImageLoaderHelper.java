package hk.pridefen.taldazo.network;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;

import hk.pridefen.taldazo.R;

public class ImageLoaderHelper {
	private static volatile boolean initialized = false;
	private static final d_2 displayOptions = new f_2()
			.a(R.drawable.cloud_contact_default).b(R.drawable.cloud_contact_default).a().b()
			.a(new com.c.a.b.c.b(5)).c();

	public static g_2 getImageLoader(Context context) {
		if (!initialized) {
			initImageLoader(context);
		}
		return g_2.a();
	}

	public static void displayContactPhotoById(Context context, ImageView view, int id) {
		if (id > 0) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

			ImageLoaderHelper.getImageLoader(context).a(uri.toString(), view, displayOptions);
		}
	}

	public static void displayContactPhotoByFilter(Context context, ImageView view, String filter) {
		if (filter != null) {
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));

			ImageLoaderHelper.getImageLoader(context).a(uri.toString(), view, displayOptions);
		}
	}

	private static void initImageLoader(Context context) {
		com.c.a.b.h imageLoaderConfig = new com.c.a.b.j(context).a(3)
				.a().a(new com.c.a.a.a.b.c())
				.a(com.c.a.b.a.h.LIFO).b();
		g_2.a().a(imageLoaderConfig);
		initialized = true;
	}

	public static void displayImage(Context context, ImageView view, String url) {
		if (url != null) {
			ImageLoaderHelper.getImageLoader(context).a(url, view, displayOptions);
		}
	}
}
