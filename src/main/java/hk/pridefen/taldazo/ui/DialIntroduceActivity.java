/*
 * Shows an introduction image from the app's assets at full screen width, with its height set to
 * keep the picture's 640 by 1690 proportions. The back button finishes the activity.
 */
package hk.pridefen.taldazo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

public class DialIntroduceActivity extends SettingActivityBase implements
		View.OnClickListener {

	private Button closeButton;
	private ImageView introImage;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_introduce);

		closeButton = (Button) findViewById(R.id.back_button);
		closeButton.setOnClickListener(this);

		imageLoader = ImageLoaderHelper.getImageLoader(this);
		// Caches the image in memory and on disk, with no placeholder images.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		introImage = (ImageView) findViewById(R.id.intro_image);

		// Multiplies before dividing to keep integer precision. For example, width 720 gives 720 ×
		// 1690 / 640 = 1901. A width of 0 or less falls back to the screen height.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		int h = this.getWindowManager().getDefaultDisplay().getHeight();
		// keep the 640x1690 aspect ratio of the image
		int actualH = w > 0 ? w * 1690 / 640 : h;
		ViewGroup.LayoutParams imgLP = introImage.getLayoutParams();
		imgLP.height = actualH;
		imgLP.width = w;
		introImage.setLayoutParams(imgLP);

		imageLoader.displayImage("assets://dial_introduce_without_header.png", introImage, displayOptions);
	}
}
