/*
 * Handles the save-image dialog: choosing the first item writes the preview's original bitmap to a
 * new JPEG in the chat photo directory and reports the path, or a failure, in a toast.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.DialogInterface;
import android.widget.Toast;

import hk.taldazo.common.util.ImageUtils;
import hk.pridefen.taldazo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveImageDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final PhotoPreviewActivity activity;

	SaveImageDialogListener(PhotoPreviewActivity photopreviewactivity)
	{
		activity = photopreviewactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (i == 0)
		{
				String filePath = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
				String saveDir = ImageUtils.getSaveDirectory(activity, R.string.config_photo_chat_dir);
				try
				{
					// createTempFile adds random characters after the timestamp prefix, so two
					// saves within one second get different names.
					File file = File.createTempFile(filePath, ".jpg", new File(saveDir));
					if (activity.originalBitmap != null)
						ImageUtils.saveBitmap(activity, activity.originalBitmap, file);
					// An empty file means nothing was written, for example when there is no
					// bitmap, so it is deleted without a toast.
					if (file.length() > 0)
						Toast.makeText(activity, activity.getString(R.string.str_pic_saved_format, new Object[] {
							file.getPath()
						}), Toast.LENGTH_LONG).show();
					else
						file.delete();
				}
				catch (Throwable throwable)
				{
					throwable.printStackTrace();
					Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_LONG).show();
				}
		}
	}
}
