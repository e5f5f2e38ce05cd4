package hk.pridefen.taldazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hk.pridefen.taldazo.ui.UsageGuideActivity;
import hk.taldazo.server.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, taps the launcher icon (and Skip on the usage
 * guide of a first run), lets the app run to the screen it settles on, prints that activity and its
 * texts, and saves target/start.png. -Dstart.account=number:password first stores that account as an
 * earlier login would (and makes it on the server), so the app starts logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Tabs.class, RealTabs.Spec.class, RealTabs.TabScreen.class, RealTabs.Group.class,
		RealTabs.Children.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Server.start();
		try {
			String account = System.getProperty("start.account");
			if (account != null) {
				String[] a = account.split(":", 2);
				Server.addAccount(a[0], a[1]);
				Host.storeAccount(a[0], a[1]);
			}
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("hk.pridefen.taldazo", SplashActivity.class.getName());
			Host host = new Host();
			Activity shown = host.launch(SplashActivity.class, launcher, 8000);
			if (shown instanceof UsageGuideActivity) {
				System.out.println("Usage guide shown: tapping Skip");
				shown.findViewById(R.id.skip_button_group).performClick();
				shown = host.run(8000);
			}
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
