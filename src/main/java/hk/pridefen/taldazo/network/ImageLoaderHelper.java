/*
 * Wraps the Universal Image Loader singleton. Each display method goes through getImageLoader,
 * which configures the singleton on first use. It then shows the image with one shared option set:
 * a default contact drawable while loading, for empty URIs and on failure, caching in memory and
 * on disk, and corners rounded by 5.
 */
package hk.pridefen.taldazo.network;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import hk.pridefen.taldazo.R;

public class ImageLoaderHelper {
	private static volatile boolean initialized = false;
	private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.cloud_contact_default).showImageForEmptyUri(R.drawable.cloud_contact_default).showImageOnFail(R.drawable.cloud_contact_default).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	public static ImageLoader getImageLoader(Context context) {
		// initialized is set only after init returns, so if init throws, the next call tries
		// again.
		if (!initialized) {
			initImageLoader(context);
		}
		return ImageLoader.getInstance();
	}

	public static void displayContactPhotoById(Context context, ImageView view, int id) {
		// Ids of zero or below are ignored and the view is left as it is; an id of 42 gives the
		// contacts URI with /42 appended.
		if (id > 0) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

			ImageLoaderHelper.getImageLoader(context).displayImage(uri.toString(), view, displayOptions);
		}
	}

	public static void displayContactPhotoByFilter(Context context, ImageView view, String filter) {
		if (filter != null) {
			// The filter is URI-encoded so that spaces or slashes stay inside one path segment.
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));

			ImageLoaderHelper.getImageLoader(context).displayImage(uri.toString(), view, displayOptions);
		}
	}

	private static void initImageLoader(Context context) {
		// Sets thread priority 3, keeps one cached size per image in memory, uses MD5 file names
		// on disk and processes tasks last-in-first-out, so the most recent request loads first.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(imageLoaderConfig);
		initialized = true;
	}

	public static void displayImage(Context context, ImageView view, String url) {
		if (url != null) {
			ImageLoaderHelper.getImageLoader(context).displayImage(url, view, displayOptions);
		}
	}
}
