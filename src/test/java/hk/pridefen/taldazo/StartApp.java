package hk.pridefen.taldazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hk.taldazo.server.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, taps the launcher icon, lets the app run to
 * the screen it settles on, prints that activity and its texts, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Server.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("hk.pridefen.taldazo", SplashActivity.class.getName());
			Activity shown = new Host().launch(SplashActivity.class, launcher, 8000);
			System.out.println("Screen: " + shown.getClass().getName());
			for (String text : Host.visibleTexts(shown))
				System.out.println("  " + text);
			View root = shown.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Window saved to " + png.getAbsolutePath());
		} finally {
			Server.stop();
		}
	}
}
