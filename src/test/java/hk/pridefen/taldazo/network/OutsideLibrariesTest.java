package hk.pridefen.taldazo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The libraries that the code calls under short names: pinyin4j and Universal Image Loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutsideLibrariesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chineseNameTurnsIntoItsPinyin() throws Exception {
		assertEquals("zhangsan", PinyinUtil.toPinyin("张三", context));
		assertEquals("wang5", PinyinUtil.toPinyin("王5", context));
	}

	@Test
	public void imageFromLocalFileReachesItsView() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = new ImageView(context);
		ImageLoaderHelper.displayImage(context, view, "file://" + file.getPath());
		Drawable shown = null;
		for (int i = 0; i < 100 && (shown == null || shown instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			shown = view.getDrawable();
		}
		assertNotNull(shown);
		Bitmap drawn = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
		shown.setBounds(0, 0, 12, 9);
		shown.draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(6, 4));
	}
}
