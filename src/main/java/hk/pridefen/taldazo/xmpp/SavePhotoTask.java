/*
 * Produces the photo file returned to the caller of the preview. In the background it decodes the
 * original file, applies the chosen rotation, saves a JPEG and returns its path. On the UI thread
 * it returns that path as the activity result and finishes.
 */
package hk.pridefen.taldazo.xmpp;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import hk.taldazo.common.util.ImageUtils;
import hk.pridefen.taldazo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class SavePhotoTask extends AsyncTask
{

	final PhotoPreviewActivity activity;

	SavePhotoTask(PhotoPreviewActivity photopreviewactivity)
	{
		activity = photopreviewactivity;
	}

	protected String saveTempPhoto(Void avoid[])
	{
			String filePath = "cc_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
			String saveDir = ImageUtils.getSaveDirectory(activity, R.string.config_photo_chat_dir);
			try
			{
				File file = File.createTempFile(filePath, ".jpg", new File(saveDir));
				Bitmap bitmap = ImageUtils.decodeSampledFile(activity.originalFilePath, 725, 825);
				if (bitmap != null)
				{
					Bitmap bitmap1;
					// Only a positive angle is applied; zero and negative values from
					// RotatePhotoTask save the image unrotated.
					if (activity.rotation > 0)
					{
						Bitmap bitmap2 = ImageUtils.rotateBitmap(bitmap, activity.rotation);
						// The unrotated source is recycled once its rotated copy exists.
						bitmap.recycle();
						bitmap1 = bitmap2;
					} else
					{
						bitmap1 = bitmap;
					}
					ImageUtils.saveBitmap(activity, bitmap1, file);
					bitmap1.recycle();
				}
				// An empty file is deleted and the method returns null.
				if (file.length() > 0)
					return file.getPath();
				file.delete();
			}
			catch (Throwable throwable)
			{
				throwable.printStackTrace();
			}
		return null;
	}

	protected void onPhotoSaved(String s)
	{
		if (s == null)
		{
			Toast.makeText(activity, "\u83B7\u53D6\u56FE\u7247\u6587\u4EF6\u51FA\u9519", Toast.LENGTH_LONG).show();
			return;
		} else
		{
			activity.intent.putExtra("file_path", s);
			// -1 is Activity.RESULT_OK; a null path instead shows an error toast and keeps the
			// screen open.
			activity.setResult(-1, activity.intent);
			activity.finish();
			return;
		}
	}

	protected Object doInBackground(Object aobj[])
	{
		return saveTempPhoto((Void[])aobj);
	}

	protected void onPostExecute(Object obj)
	{
		onPhotoSaved((String)obj);
	}
}
