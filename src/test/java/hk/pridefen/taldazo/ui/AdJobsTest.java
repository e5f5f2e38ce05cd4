package hk.pridefen.taldazo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.tab.MoreTabActivity;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.More;
import hk.taldazo.server.Server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ads: the More tab's banner, a click reported over the fee channel, and the show and click counts uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	static final String ME = "13800138123";
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
		MoreJobsTest.signIn(ME);
	}

	@After
	public void tearDown() {
		LinphoneManager.destroy();
		Server.stop();
	}

	@Test
	public void anAdClickEarnsACoinAndTheCountsAreUploaded() throws Exception {
		MoreJobsTest.startService(host);
		Coupons.walls.add("plain_wall_b");
		MoreTabActivity more = (MoreTabActivity) host.launch(MoreTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreTabActivity.class), 500);
		assertTrue(host.until(() -> more.findViewById(R.id.btn_app_offer_wall).getTag() != null));
		more.findViewById(R.id.btn_app_offer_wall).performClick();
		assertTrue(host.until(() -> Server.account(ME).coin == 1 && ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Ad reward: 1 added, balance 1", ShadowToast.getTextOfLatestToast());

		AdUploadManager stats = new AdUploadManager(RuntimeEnvironment.getApplication());
		stats.recordAdEvent("5", 2);
		for (int i = 0; i < 5; i++)
			stats.recordAdEvent("5", 1);
		assertTrue(host.until(() -> Coupons.stats.containsKey("5")));
		assertArrayEquals(new int[] {1, 5}, Coupons.stats.get("5"));
		for (int i = 0; i < 5; i++)
			stats.recordAdEvent("6", 1);
		assertTrue(host.until(() -> Coupons.stats.containsKey("6")));
		assertArrayEquals(new int[] {0, 5}, Coupons.stats.get("6"));
	}

	@Test
	public void theOfferWallListOpensEachWall() throws Exception {
		MoreJobsTest.startService(host);
		Coupons.walls.add("plain_wall_a");
		Coupons.walls.add("plain_wall_b");
		MoreTabActivity more = (MoreTabActivity) host.launch(MoreTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreTabActivity.class), 500);
		assertTrue(host.until(() -> more.findViewById(R.id.btn_app_offer_wall).getTag() != null));
		more.findViewById(R.id.btn_app_offer_wall).performClick();
		OfferWallActivity walls = (OfferWallActivity) host.run(300);
		ListView list = walls.findViewById(R.id.message_list);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(host.until(() -> Server.account(ME).coin == 1));
		shadowOf(list).performItemClick(0);
		assertTrue(host.run(300) instanceof MyWallActivity);
		assertTrue(host.until(() -> Server.account(ME).coin == 2));
	}

	@Test
	public void theMoreTabBannerRotatesAndOpensALinkedAd() throws Exception {
		Coupons.addAd(8, 0, "Tea", png()).put("clickurl", More.BASE + "tea");
		Coupons.addAd(9, 0, "Rice", png());
		MoreTabActivity more = (MoreTabActivity) host.launch(MoreTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreTabActivity.class), 500);
		ViewGroup banner = more.findViewById(R.id.ad_layout_main_more);
		assertTrue(host.until(() -> banner.getVisibility() == View.VISIBLE
				&& ((ViewGroup) banner.getChildAt(0)).getChildCount() == 2));
		ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
		View first = flipper.getCurrentView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotSame(first, flipper.getCurrentView());
		for (int i = 0; i < 2; i++)
			if (((AdDetailData) flipper.getChildAt(i).getTag()).getId() == 9)
				flipper.getChildAt(i).performClick();
		assertSame(more, host.run(300));
		for (int i = 0; i < 2; i++)
			if (((AdDetailData) flipper.getChildAt(i).getTag()).getId() == 8)
				flipper.getChildAt(i).performClick();
		DynamicWebAappActivity web = (DynamicWebAappActivity) host.run(300);
		assertEquals(More.BASE + "tea", web.getIntent().getStringExtra("url"));
	}

	/** A small real image for an ad. */
	public static byte[] png() throws Exception {
		return png(0);
	}

	/** A 4x4 image of one colour. */
	public static byte[] png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16; i++)
			image.setRGB(i % 4, i / 4, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
