package hk.taldazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * Writes the bitmap as JPEG and adds the file to the gallery.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		processCapturedPhoto(context, file.getPath());
	}

	/**
	 * Asks the media scanner to add the photo to the gallery.
	 */
	public static void processCapturedPhoto(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/**
	 * The folder named by the string resource on external storage, made if missing.
	 */
	public static String getAppDirectory(Context context, int nameId) {
		File dir = new File(Environment.getExternalStorageDirectory(), context.getString(nameId));
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getSaveDirectory(Context context, int nameId) {
		return getAppDirectory(context, nameId);
	}

	/**
	 * Decodes the file halved as often as it stays at least width x height.
	 */
	public static Bitmap decodeSampledFile(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height)
			sample *= 2;
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
