/*
 * Popup that gets an image from the camera or the gallery and returns it to the activity that
 * started it. Two flows share onActivityResult, told apart by request code: normally camera (1) or
 * gallery (2) leads to PhotoPreviewActivity (4), whose confirmed paths are copied into the
 * starting intent as the result; with the SET_PORTRAIT extra, camera (5) or gallery (6) leads to a
 * 320 by 320 crop (7) saved as a JPEG and returned as PORTRAIT_FILE_PATH. The camera's output path
 * lives in photoPath, is saved with instance state and is cleared after use. A canceled step
 * closes the popup.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import hk.taldazo.common.util.ImageUtils;
import hk.pridefen.taldazo.R;

public class SelectPicActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "SelectPicActivity";
	private LinearLayout rootLayout;
	private Button cameraButton;
	private Button albumButton;
	private Button cancelButton;
	private SharedPreferences preferences;
	private String username;
	private String photoPath;
	private Intent originalIntent;
	/**
	 * Set from the SET_PORTRAIT extra in onCreate; picks request codes 5 and 6 over 1 and 2.
	 */
	private boolean portraitMode = false;

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.popup_layout);
		rootLayout.setOnClickListener(this);
		cameraButton = (Button) findViewById(R.id.id_by_camera_btn);
		cameraButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.id_by_album_btn);
		albumButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.id_cancel);
		cancelButton.setOnClickListener(this);
		originalIntent = getIntent();
	}

	/**
	 * True when at least one activity can handle the action; the camera button uses it to warn
	 * instead of starting an intent nothing can take.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<android.content.pm.ResolveInfo> list = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	private void startCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = this.createPhotoFile();
		// If the file could not be made, nothing starts and photoPath is null.
		if (photo == null) {
			return;
		}
		photoPath = photo.getAbsolutePath();
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		cameraIntent.putExtra("android.intent.extra.screenOrientation", 2);

		if (portraitMode) {
			startActivityForResult(cameraIntent, 5);
		} else {
			startActivityForResult(cameraIntent, 1);
		}

	}

	private File createPhotoFile() {
		File photoFile = null;
		try {
			photoFile = createTempImageFile();
			photoPath = photoFile.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
			photoPath = null;
		}
		return photoFile;
	}

	private File createTempImageFile() throws IOException {
		// createTempFile adds its own unique part between this prefix and .jpg, so two shots in
		// the same second still get separate files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMG_" + timeStamp + "_";
		String storageDir = ImageUtils.getAppDirectory(this, R.string.app_name);
		File image = File.createTempFile(imageFileName, ".jpg", new File(
				storageDir));
		return image;
	}

	private void pickImageFromGallery() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		if (portraitMode) {
			startActivityForResult(i, 6);
		} else {
			startActivityForResult(i, 2);
		}

	}

	public void cropImage(String path) {
		Uri imageUri = Uri.fromFile(new File(path));
		// Asks for a square 1:1 crop scaled to 320 by 320, returned inline as the data bitmap
		// rather than as a file; the result comes back under code 7.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 320);
		cropIntent.putExtra("outputY", 320);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, 7);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) { // get image path from gallery
				if (resultIntent == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = resultIntent.getData();
				if (uri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String selectedImagePath = null;
				// The gallery returns a content URI; the DATA column of its first row holds the
				// file path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();
					selectedImagePath = cursor.getString(column_index);
					cursor.close();
				}

				Log.i(TAG, "imagePath = " + selectedImagePath);
				// Only paths ending in .png, .PNG, .jpg or .JPG pass: a.jpeg or b.Jpg get the
				// error toast, and so does a null cursor, which leaves the path null.
				if (selectedImagePath != null
						&& (selectedImagePath.endsWith(".png")
								|| selectedImagePath.endsWith(".PNG")
								|| selectedImagePath.endsWith(".jpg") || selectedImagePath
								.endsWith(".JPG"))) {
					Intent preivewIntent = new Intent(this,
							PhotoPreviewActivity.class);
					preivewIntent.putExtra("file_path", selectedImagePath);
					preivewIntent.putExtra("original_file_path",
							selectedImagePath);
					// from_page set to TAG makes the preview show its confirm button and return a
					// result.
					preivewIntent.putExtra("from_page", TAG);
					startActivityForResult(preivewIntent, 4);
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}

			} else if (requestCode == 1) {
				Log.i(TAG, "photo path:" + photoPath);
				if (photoPath != null) {
					ImageUtils.processCapturedPhoto(this, photoPath);
					Intent preivewIntent = new Intent(this,
							PhotoPreviewActivity.class);
					preivewIntent.putExtra("file_path", photoPath);
					preivewIntent.putExtra("original_file_path", photoPath);
					preivewIntent.putExtra("from_page", TAG);
					startActivityForResult(preivewIntent, 4);
					// Cleared after use, so a later result cannot pick up this photo again.
					photoPath = null;
				}
			} else if (requestCode == 4) {
				// Only confirmed previews reach here, since a canceled preview takes the
				// RESULT_CANCELED branch and closes this popup too. Both path extras are copied
				// from the preview's result into the starting intent.
				originalIntent.putExtra("file_path",
						resultIntent.getStringExtra("file_path"));
				originalIntent.putExtra("original_file_path",
						resultIntent.getStringExtra("original_file_path"));
				resultIntent = originalIntent;
				setResult(RESULT_OK, originalIntent);
				finish();
			} else if (requestCode == 6) {
				// Same path lookup and extension check as code 2, but an accepted image goes to
				// the crop instead of the preview.
				if (resultIntent == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = resultIntent.getData();
				if (uri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String selectedImagePath = null;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();
					selectedImagePath = cursor.getString(column_index);
					cursor.close();
				}

				Log.i(TAG, "imagePath = " + selectedImagePath);
				if (selectedImagePath != null
						&& (selectedImagePath.endsWith(".png")
								|| selectedImagePath.endsWith(".PNG")
								|| selectedImagePath.endsWith(".jpg") || selectedImagePath
								.endsWith(".JPG"))) {
					cropImage(selectedImagePath);
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}

			} else if (requestCode == 5) {
				Log.i(TAG, "photo path:" + photoPath);
				// Same camera handling as code 1, followed by the crop.
				if (photoPath != null) {
					ImageUtils.processCapturedPhoto(this, photoPath);
					cropImage(photoPath);
					photoPath = null;
				}
			} else if (requestCode == 7) {
				Bundle extras = resultIntent.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// With username from preferences, default empty, the file is
					// username_yyyyMMddHHmmss.jpg in the app directory; an empty username gives an
					// underscore plus the timestamp.
					String timestamp = (new SimpleDateFormat("yyyyMMddHHmmss"))
							.format(new Date());
					String filename = username + "_" + timestamp;
					String storageDir = ImageUtils.getAppDirectory(this, R.string.app_name);
					try {
						File portraitFile = new File(storageDir
								+ File.separator + filename + ".jpg");
						portraitFile.createNewFile();
						if (photo != null) {
							ImageUtils.saveBitmap(this, photo, portraitFile);
							photo.recycle();
						}
						// PORTRAIT_FILE_PATH is added only when the file exists; a failure is
						// printed and the result is still set, without the path.
						if (portraitFile.exists()) {
							resultIntent.putExtra("PORTRAIT_FILE_PATH",
									portraitFile.getPath());
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					setResult(RESULT_OK, resultIntent);

				}
				// Finishes even when the crop returned no extras, which then leaves no result set.
				finish();

			}

		} else if (resultCode == RESULT_CANCELED) {
			// Backing out of the camera, gallery, preview or crop closes the popup; other result
			// codes leave it open.
			finish();
		}

		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.id_by_camera_btn:
			if (isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
				startCamera();
			} else {
				Toast.makeText(this, "您的手机无法拍照", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.id_by_album_btn:
			pickImageFromGallery();
			break;
		// Taps on the background and on the cancel button, which falls to default, both close the
		// popup.
		case R.id.popup_layout:
			finish();
			break;
		default:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select_dialog);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		username = preferences.getString("pref_username_key", "");

		String setPortrait = getIntent().getStringExtra("SET_PORTRAIT");
		// Portrait mode needs the extra's value to equal its key.
		if ("SET_PORTRAIT".equals(setPortrait)) {
			portraitMode = true;
		}

		initViews();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// photoPath survives the activity being recreated while the camera app is in front, so the
		// code 1 and 5 results can still find the file.
		photoPath = savedInstanceState.getString("file_path");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("file_path", photoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity, not taken by a child view, closes it.
		this.finish();
		return super.onTouchEvent(event);
	}

}
