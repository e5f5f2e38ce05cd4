/*
 * Ties image loading in the photo preview to a progress dialog. The dialog is created once on the
 * first start and reused, shown on every start, and dismissed when loading fails, completes or is
 * cancelled.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.R;

class PhotoLoadingListener
	implements ImageLoadingListener
{

	final PhotoPreviewActivity activity;

	PhotoLoadingListener(PhotoPreviewActivity photopreviewactivity)
	{
		activity = photopreviewactivity;
	}

	public void onLoadingStarted(String s, View view)
	{
		// Reuses the activity's dialog so repeated loads do not stack new ones.
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage(activity.getString(R.string.str_pic_loading));
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setCancelable(true);
		}
		activity.progressDialog.show();
	}

	public void onLoadingFailed(String s, View view, FailReason b1)
	{
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}

	public void onLoadingComplete(String s, View view, Bitmap bitmap)
	{
		// Stored as originalBitmap, which RotatePhotoTask rotates and SaveImageDialogListener
		// writes to disk.
		activity.originalBitmap = bitmap;
		Logger.debug("ImageLoadingListener", "bitmap width=" + bitmap.getWidth() + ";height=" + bitmap.getHeight());
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}

	public void onLoadingCancelled(String s, View view)
	{
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}
}
