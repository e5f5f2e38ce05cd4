/*
 * Full-screen preview of one image, given as a path or an http URL in the original_file_path
 * extra, with save, rotate and menu buttons. onCreate loads a size-capped copy into the touch view
 * through the shared image loader and chooses the buttons by caller: when opened by
 * SelectPicActivity it shows confirm and hands its starting intent back as the result, otherwise
 * it shows the more menu. onClick routes each button. Rotation does nothing until originalBitmap
 * is set, steps by 90 degrees, and on a full turn shows originalBitmap again without a rotate
 * task.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.view.ImageTouchView;

public class PhotoPreviewActivity extends Activity implements
		View.OnClickListener {
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private ImageButton rotateButton;
	private Button moreButton;
	private Button saveButton;
	private Button cancelButton;
	private Button confirmButton;
	private RelativeLayout toolbarLayout;
	private RelativeLayout bottomLayout;
	ImageTouchView imageView;
	/**
	 * Dismissed in onDestroy if still showing, so it cannot outlive the activity window.
	 */
	ProgressDialog progressDialog;
	String originalFilePath;
	Intent intent;
	private boolean fromSelectPic = false;
	/**
	 * Current angle in degrees; the reset to 0 at a full turn is done in onClick.
	 */
	int rotation = 0;
	Bitmap originalBitmap;

	/**
	 * Single menu entry, filled in onCreate before the more dialog can list it.
	 */
	private String[] dialogItems = new String[1];

	private ImageLoadingListener loadListener = new PhotoLoadingListener(
			this);

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.preview_image_btn_save_photo:
			(new SavePhotoTask(this))
					.execute(new Void[] {});
			break;
		case R.id.preview_image_btn_rotate:
			if (originalBitmap != null) {
				// Example: at 270 the step gives 360, so the view goes back to originalBitmap and
				// the rotated copy is recycled unless it is that same bitmap; smaller angles are
				// handed to RotatePhotoTask.
				int newRotation = rotation + 90;
				if (newRotation == 360) {
					newRotation = 0;
					Bitmap rotatedBitmap = ((BitmapDrawable) imageView
							.getDrawable()).getBitmap();
					imageView.setImageBitmap(originalBitmap);
					if (rotatedBitmap != originalBitmap
							&& rotatedBitmap != null) {
						rotatedBitmap.recycle();
					}
					rotation = newRotation;
				} else {
					RotatePhotoTask rotateTask = new RotatePhotoTask(
							PhotoPreviewActivity.this,
							newRotation);
					rotateTask.execute(new Void[] {});
				}
			}

			break;
		case R.id.preview_image_btn_back:

			// Only callers from SelectPicActivity get a result; it reads the file path extras back
			// from this intent.
			if (fromSelectPic) {
				this.setResult(RESULT_CANCELED, intent);
			}
			finish();
			break;
		case R.id.preview_image_btn_confirm:
			if (fromSelectPic) {
				this.setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.scroll_image_view:
			break;
		case R.id.preview_image_btn_more:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setItems(dialogItems, new SaveImageDialogListener(this))
					.setNeutralButton(getString(R.string.CANCEL), null)
					.setTitle(getString(R.string.op_list)).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_image);
		intent = getIntent();
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_preview_photo_loading)
				.showImageForEmptyUri(R.drawable.ic_preview_photo_loading).showImageOnFail(R.drawable.ic_preview_photo_loading).cacheInMemory(true).cacheOnDisk(true).build();
		imageView = (ImageTouchView) findViewById(R.id.scroll_image_view);
		imageView.setOnClickListener(this);
		imageView.setImageResource(R.drawable.ic_preview_photo_loading);

		saveButton = (Button) findViewById(R.id.preview_image_btn_save_photo);
		saveButton.setOnClickListener(this);
		rotateButton = (ImageButton) findViewById(R.id.preview_image_btn_rotate);
		rotateButton.setOnClickListener(this);
		moreButton = (Button) findViewById(R.id.preview_image_btn_more);
		moreButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.preview_image_btn_back);
		cancelButton.setOnClickListener(this);
		toolbarLayout = (RelativeLayout) findViewById(R.id.preview_image_topbar);
		bottomLayout = (RelativeLayout) findViewById(R.id.preview_image_bottombar);
		confirmButton = (Button) findViewById(R.id.preview_image_btn_confirm);
		confirmButton.setOnClickListener(this);

		originalFilePath = intent.getStringExtra("original_file_path");

		// Decode size is capped: a 720-pixel-wide screen gets 480 by 480, while a 320 by 480
		// screen gets its own size.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		ImageSize targetImageSize;
		if (screenWidth > 480) {
			targetImageSize = new ImageSize(480, 480);
		} else {
			targetImageSize = new ImageSize(screenWidth,
					screenHeight);
		}
		if (originalFilePath.startsWith("http")) {
			imageLoader.displayImage(originalFilePath, new ImageViewAware(imageView),
					displayOptions, targetImageSize, loadListener, null);
		} else {
			String imageUri = "file://" + originalFilePath;
			imageLoader.displayImage(imageUri, new ImageViewAware(imageView),
					displayOptions, targetImageSize, loadListener, null);
		}

		// Matches the from_page value SelectPicActivity puts in, which is its TAG.
		fromSelectPic = ("SelectPicActivity".equals(intent
				.getStringExtra("from_page")));
		if (!fromSelectPic) {
			confirmButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
		} else {
			confirmButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.GONE);
		}
		dialogItems[0] = getString(R.string.anychat_share_file);
	}

	@Override
	protected void onDestroy() {
		// Checking isShowing first avoids dismissing a dialog that was never shown or is already
		// closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
