/*
 * Rotates the preview's original bitmap in the background and shows the result on the UI thread,
 * recording the applied angle in the activity for SavePhotoTask.
 */
package hk.pridefen.taldazo.xmpp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import hk.taldazo.common.util.ImageUtils;

class RotatePhotoTask extends AsyncTask
{

	final PhotoPreviewActivity activity;
	final int rotation;

	RotatePhotoTask(PhotoPreviewActivity photopreviewactivity, int i)
	{
		activity = photopreviewactivity;
		rotation = i;
	}

	protected Bitmap rotateBitmap(Void avoid[])
	{
		int i;
		Bitmap bitmap;
		// Java keeps the sign of the remainder: 450 becomes 90, while -90 stays -90.
		i = rotation % 360;
		try
		{
			Bitmap bitmap1 = ImageUtils.rotateBitmap(activity.originalBitmap, i);
			if (bitmap1 != null)
				activity.rotation = i;
			bitmap = bitmap1;
		}
		catch (Throwable throwable)
		{
			// Any Throwable, out-of-memory included, yields null and leaves the view unchanged.
			throwable.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	protected void showRotatedBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// The old drawable is read before it is replaced so its bitmap can be recycled, unless
			// it is the original, which stays in use for later rotations.
			Drawable drawable = activity.imageView.getDrawable();
			activity.imageView.setImageBitmap(bitmap);
			Bitmap bitmap1 = ((BitmapDrawable)drawable).getBitmap();
			if (bitmap1 != activity.originalBitmap && bitmap1 != null)
				bitmap1.recycle();
		}
	}

	protected Object doInBackground(Object aobj[])
	{
		return rotateBitmap((Void[])aobj);
	}

	protected void onPostExecute(Object obj)
	{
		showRotatedBitmap((Bitmap)obj);
	}
}
